package sytatec.com.administradorgym;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Actividad_Lista_Meses_Pagados extends AppCompatActivity {

	ArrayList<PaymentItem> payments;
	private Spinner spinnerMonth, spinnerYear;
	private String selectedMonth, selectedYear;
	private Button btnExport, btnShowAll, btnFilter,btnPickDate ;
	private TextView textTotal, txtDate;
	private AdView adView;
	ListView listView;

	String idAfiliado="";


	//carga la lista con n pagos q a realizado el afiliado
	private void loadAffiliatePayments() {
		Double  SumaMontos = Double.valueOf(0);
		SumaMontos=0.0;
		//abre la base de datos en modo lectura
		AdminDatabaseHelper admin = new AdminDatabaseHelper(this);
		SQLiteDatabase db = admin.getReadableDatabase();
		//construye el sql con los campos
		String Sql="SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where id_afiliado=? order by id_afiliado desc";
		//ejecuta la consulta que devuelve los datos buscados
		Cursor fila = db.rawQuery(Sql, new String[]{idAfiliado});
		//verifica que se encontro el afiliado
		if (fila.moveToFirst()) {


			do{ //extrae los datos del Afiliado y los imprime
				String Nombre=String.valueOf(fila.getString(fila.getColumnIndex("nombres")));
				String FotoUrl=String.valueOf(fila.getString(fila.getColumnIndex("url_foto")));
				String AfiliadoTelefono=String.valueOf(fila.getString(fila.getColumnIndex("telefono")));

				Log.d("Fecha", "Afiliado: "+Nombre);
				//obtengo  la fecha de pagos de afiliado
				String FechaCobro=fila.getString(fila.getColumnIndex("fecha_pago"));


				//tomo el id del afiliado y lo verifico con los pagos hechos en la tabla cobros
				String IdAfiliado=fila.getString(fila.getColumnIndex("id_afiliado"));
				//construye un sql con todos los pagos
				String Sql22="SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? AND enserver <> 'eliminado' order by num_mes desc";
				//ejecuta la consulta que devuelve los datos buscados
				Cursor fila22 = db.rawQuery(Sql22, new String[]{String.valueOf(IdAfiliado)});
				// One query on cobros runs for each affiliate row, and its rows are added in
				// num_mes descending order within that affiliate.
				if (fila22.moveToFirst()) {
					do {//extrae los datos y los imprime
						//log de mes pagado
						Log.d("Fecha", "pago el mes"+ fila22.getString(fila22.getColumnIndex("num_mes")));
						Log.d("Fecha", "Encontro un registro de cobro");

						////////
						//verifica si el campo monto viene en null y lo transforma al formato #,##0.00
						String SumaMontos2;
						// This is the text shown for each row. A null or empty monto becomes
						// "0.00". If formatting fails, the raw column text is kept, and it may be
						// "null".
						try {
							NumberFormat formatter = new DecimalFormat("#,##0.00");
							String Montos2=fila22.getString(fila22.getColumnIndex("monto"));
							if (Montos2 != null && !Montos2.isEmpty()) {
								double numero = Double.valueOf(Montos2);
								SumaMontos2 = formatter.format(numero);
								System.out.println("Monto formateado: " + SumaMontos2);
							} else{
								SumaMontos2="0.00";
								System.out.println("El valor de 'monto' es nulo o vacío.");
							}
						}catch(NumberFormatException e){
							SumaMontos2=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							System.err.println("Error: El valor de 'monto' no es un número válido.");
							e.printStackTrace();
						}catch(NullPointerException e) {
							SumaMontos2=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							System.err.println("Error: El cursor o la columna 'monto' es nula.");
							e.printStackTrace();
						}catch(Exception e){
							SumaMontos2=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							System.err.println("Error inesperado al formatear el monto:");
							e.printStackTrace();
						}

						//agrega los items al objeto PaymentItem
						// The argument order is: affiliate id, name, payment date, month, year,
						// photo, phone, then the amount text.
						payments.add(new PaymentItem(String.valueOf(fila.getString(fila.getColumnIndex("id_afiliado"))), Nombre,String.valueOf(fila22.getString(fila22.getColumnIndex("fecha"))),
								String.valueOf(fila22.getString(fila22.getColumnIndex("mes"))),String.valueOf(fila22.getString(fila22.getColumnIndex("year"))),FotoUrl,AfiliadoTelefono,SumaMontos2));

						//obtiene la columna monto y guarda el valor en una variable y luego los suma con SumaMontos
						String Montos=fila22.getString(fila22.getColumnIndex("monto"));
						// The total parses monto again, separately from the display text above, so
						// the sum never depends on the formatted string. A null, empty or non-numeric
						// monto adds nothing.
						double  Monto = 0;
						try { Monto = Double.valueOf(Montos).doubleValue(); } catch (NumberFormatException | NullPointerException e) { }

						SumaMontos = SumaMontos + Monto;

					} while (fila22.moveToNext());


					NumberFormat formatter = new DecimalFormat("#,##0.00");
					String SumaMontos3=formatter.format(SumaMontos);
					System.out.println("Suma formateada: " + SumaMontos3);
					Log.d("Montos", "Suma formateada: " + SumaMontos3);


					// Colocamos el resultado obtenido en el control textTotal
					textTotal.setText( SumaMontos3 .toString());

				}
				fila22.close();
				Log.d("Fecha", "Fecha vencimiento es menor a la actual");



			} while (fila.moveToNext());

		}else{
			textTotal.setText("0.00");
		}

		fila.close();
		admin.close();
		//////
		//activa el objeto payments que tiene todos los items gregados
		// en un adaptador para unirlos en le ListView
		try {
			// A new adapter is built over the same payments list after each load, so the ListView
			// shows the current contents.
			CobrosAdapter adapter = new CobrosAdapter(this, R.layout.layoutPerfil, payments);
			listView.setAdapter(adapter);

		} catch (Exception localException) {
			Log.e("Error", "error en el adaptador");

		}

	}
	//muestra todos los pagos segun una fecha escogida de un mes y un año
	private void filterByMonthAndYear() {
		// The spinner texts are used as they are displayed, so a month list in another language
		// would stop matching the stored mes values.
		selectedMonth = spinnerMonth.getItemAtPosition(spinnerMonth.getSelectedItemPosition()).toString();

		selectedYear = spinnerYear.getItemAtPosition(spinnerYear.getSelectedItemPosition()).toString();

		Double SumaMontos = Double.valueOf(0);
		SumaMontos=0.0;
		//elimina todos los elementos del objeto payments
		//para actualizarlo con nuevos datos
		//y abre la base de datos en modo lectura
		payments.clear();
		AdminDatabaseHelper admin = new AdminDatabaseHelper(this);
		// The list was cleared above, so these results replace the previous ones instead of being
		// appended.
		SQLiteDatabase db = admin.getReadableDatabase();
		//construye el sql con los campos
		String Sql="SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where activo='Si' order by id_afiliado desc";
		//ejecuta la consulta que devuelve los datos buscados
		Cursor fila = db.rawQuery(Sql, null);
		//verifica que se encontraron afiliados
		if (fila.moveToFirst()) {
			do{ //extrae los datos del Afiliado y los imprime
				String Nombre=String.valueOf(fila.getString(fila.getColumnIndex("nombres")));
				String FotoUrl=String.valueOf(fila.getString(fila.getColumnIndex("url_foto")));
				String AfiliadoTelefono=String.valueOf(fila.getString(fila.getColumnIndex("telefono")));

				Log.d("Fecha", "Afiliado: "+Nombre);
				//obtengo  la fecha de pagos de afiliado
				String FechaCobro=fila.getString(fila.getColumnIndex("fecha_pago"));


				//tomo el id del afiliado y lo verifico con los pagos hechos en la tabla cobros
				String IdAfiliado=fila.getString(fila.getColumnIndex("id_afiliado"));
				//lee los pagos que se encuentran en la tabla cobros
				String Sql22="SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? and mes=? and year=? AND enserver <> ? order by num_mes desc";
				Cursor fila22 = db.rawQuery(Sql22, new String[]{String.valueOf(IdAfiliado), selectedMonth, selectedYear, "eliminado"});
				if (fila22.moveToFirst()) {

					do {//extrae los datos y los imprime
						//log de mes pagado
						Log.d("Fecha", "pago el mes"+ fila22.getString(fila22.getColumnIndex("num_mes")));
						Log.d("Fecha", "Encontro un registro de cobro");


						//agrega los items al objeto PaymentItem
						payments.add(new PaymentItem(String.valueOf(fila.getString(fila.getColumnIndex("id_afiliado"))), Nombre,String.valueOf(fila22.getString(fila22.getColumnIndex("fecha"))),
								String.valueOf(fila22.getString(fila22.getColumnIndex("mes"))),String.valueOf(fila22.getString(fila22.getColumnIndex("year"))),FotoUrl,AfiliadoTelefono,String.valueOf(fila22.getString(fila22.getColumnIndex("monto")))));

						//obtiene la columna monto y guarda el valor en una variable y luego los suma con SumaMontos
						String Montos=fila22.getString(fila22.getColumnIndex("monto"));
						// A null, empty or non-numeric monto adds nothing to the total.
						double  Monto = 0;
						try { Monto = Double.valueOf(Montos).doubleValue(); } catch (NumberFormatException | NullPointerException e) { }

						SumaMontos = SumaMontos + Monto;

					} while (fila22.moveToNext());

				}
				fila22.close();
				Log.d("Fecha", "Fecha vencimiento es menor a la actual");
			} while (fila.moveToNext());
			// The total is shown through Double.toString, not in the #,##0.00 form. For example,
			// 1234.5 is shown as "1234.5", and an empty result as "0.0".
			textTotal.setText(SumaMontos.toString());
		}else{
			// This toast appears only when no active affiliates exist. If affiliates exist but
			// none has a matching payment, the list is empty and the total reads "0.0".
			Toast.makeText(Actividad_Lista_Meses_Pagados.this, "No hay registros De Cobros", Toast.LENGTH_SHORT).show();
			textTotal.setText("0.00");
		}
		fila.close();
		admin.close();
		//////
		//activa el objeto payments que tiene todos los items gregados
		// en un adaptador para unirlos en le ListView
		try {
			CobrosAdapter adapter = new CobrosAdapter(this, R.layout.layoutPerfil, payments);
			listView.setAdapter(adapter);

		} catch (Exception localException) {
			Log.e("Error", "error en el adaptador");

		}

	}
	//muestra los cobros de una fecha seleccionada pasada por parametro
	private void loadPaymentsByDate(String DateFiltro) {
		Double  SumaMontos = Double.valueOf(0);
		SumaMontos=0.0;
		//abre la base de datos en modo de lectura
		payments.clear();
		AdminDatabaseHelper admin = new AdminDatabaseHelper(this);
		SQLiteDatabase db = admin.getReadableDatabase();
		//construye el sql con los campos
		String Sql="SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where activo='Si'  order by id_afiliado desc";
		//ejecuta la consulta que devuelve los datos buscados
		Cursor fila = db.rawQuery(Sql, null);
		//verifica que se encontraron afiliados
		if (fila.moveToFirst()) {


			do{ //extrae los datos del Afiliado y los imprime
				String Nombre=String.valueOf(fila.getString(fila.getColumnIndex("nombres")));
				String FotoUrl=String.valueOf(fila.getString(fila.getColumnIndex("url_foto")));
				String AfiliadoTelefono=String.valueOf(fila.getString(fila.getColumnIndex("telefono")));

				Log.d("Fecha", "Afiliado: "+Nombre);
				//obtengo  la fecha de pagos de afiliado
				String FechaCobro=fila.getString(fila.getColumnIndex("fecha_pago"));
				//tomo el id del afiliado y lo verifico con los pagos hechos en la tabla cobros
				String IdAfiliado=fila.getString(fila.getColumnIndex("id_afiliado"));
				String Sql22= DateFiltro.equals("Todos") ? "SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? AND enserver <> 'eliminado' order by num_mes desc" : "SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? and fecha=? AND enserver <> 'eliminado' order by num_mes desc";
				String[] args22 = DateFiltro.equals("Todos") ? new String[]{String.valueOf(IdAfiliado)} : new String[]{String.valueOf(IdAfiliado), DateFiltro};
				Cursor fila22 = db.rawQuery(Sql22, args22);
				if (fila22.moveToFirst()) {
					do {//extrae los datos y los imprime
						//log de mes pagado
						Log.d("Fecha", "pago el mes"+ fila22.getString(fila22.getColumnIndex("num_mes")));
						Log.d("Montos", "Encontro un registro de cobro: "+ fila22.getString(fila22.getColumnIndex("monto")));

						////////
						//verifica si el campo monto viene en null y lo transforma al formato #,##0.00
						String SumaMontos2;
						try {
							NumberFormat formatter = new DecimalFormat("#,##0.00");
							String Montos2=fila22.getString(fila22.getColumnIndex("monto"));
							if (Montos2 != null && !Montos2.isEmpty()) {
								double numero = Double.valueOf(Montos2);
								SumaMontos2 = formatter.format(numero);
								System.out.println("Monto formateado: " + SumaMontos2);
							} else{
								SumaMontos2="0.00";
								System.out.println("El valor de 'monto' es nulo o vacío.");
							}
						}catch(NumberFormatException e){
							SumaMontos2=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							System.err.println("Error: El valor de 'monto' no es un número válido.");
							e.printStackTrace();
						}catch(NullPointerException e) {
							SumaMontos2=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							System.err.println("Error: El cursor o la columna 'monto' es nula.");
							e.printStackTrace();
						}catch(Exception e){
							SumaMontos2=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							System.err.println("Error inesperado al formatear el monto:");
							e.printStackTrace();
						}

						//agrega los items al objeto PaymentItem
						payments.add(new PaymentItem(String.valueOf(fila.getString(fila.getColumnIndex("id_afiliado"))), Nombre,String.valueOf(fila22.getString(fila22.getColumnIndex("fecha"))),
								String.valueOf(fila22.getString(fila22.getColumnIndex("mes"))),String.valueOf(fila22.getString(fila22.getColumnIndex("year"))),FotoUrl,AfiliadoTelefono,SumaMontos2));

						//obtiene la columna monto y guarda el valor en una variable y luego los suma con SumaMontos
						String Montos=fila22.getString(fila22.getColumnIndex("monto"));
						// A null, empty or non-numeric monto adds nothing to the total.
						double  Monto = 0;
						try { Monto = Double.valueOf(Montos).doubleValue(); } catch (NumberFormatException | NullPointerException e) { }

						SumaMontos = SumaMontos + Monto;
						Log.d("Montos", "Suma monto: "+ SumaMontos);

					} while (fila22.moveToNext());
				}

				fila22.close();
				Log.d("Fecha", "Fecha vencimiento es menor a la actual");
			} while (fila.moveToNext());
			// With "#,##0.00", 1234.5 becomes "1,234.50" where the locale uses comma and dot, and
			// 0 becomes "0.00".
			NumberFormat formatter = new DecimalFormat("#,##0.00");
			String SumaMontos3=formatter.format(SumaMontos);
			System.out.println("Suma formateada: " + SumaMontos3);
			Log.d("Montos", "Suma formateada: "+SumaMontos3);
			textTotal.setText( SumaMontos3 .toString());
		}else{
			// This is reached only when the afiliados query is empty. Affiliates without matching
			// payments leave the formatted total at "0.00".
			Toast.makeText(Actividad_Lista_Meses_Pagados.this, "No hay registros De Cobros", Toast.LENGTH_SHORT).show();
			textTotal.setText("0.00");
		}

		fila.close();
		admin.close();
		//////
		//activa el objeto payments que tiene todos los items gregados
		// en un adaptador para unirlos en le ListView
		try {
			CobrosAdapter adapter = new CobrosAdapter(this, R.layout.layoutPerfil, payments);
			listView.setAdapter(adapter);

		} catch (Exception localException) {
			Log.e("Error", "error en el adaptador");

		}

	}

	//muestra todos los registros de cobros generados unicamente por el afiliado seleccionado
	private void loadAffiliatePaymentsByDate(String DateFiltro) {
		Double  SumaMontos = Double.valueOf(0);
		SumaMontos=0.0;
		//abre la base de datos en modo lectura
		payments.clear();
		AdminDatabaseHelper admin = new AdminDatabaseHelper(this);
		SQLiteDatabase db = admin.getReadableDatabase();
		//construye el sql con los campos
		String Sql="SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where id_afiliado=? order by id_afiliado desc";
		//ejecuta la consulta que devuelve los datos buscados
		Cursor fila = db.rawQuery(Sql, new String[]{idAfiliado});
		//verifica que se encontro el afiliado
		if (fila.moveToFirst()) {

			do{ //extrae los datos del Afiliado y los imprime
				String Nombre=String.valueOf(fila.getString(fila.getColumnIndex("nombres")));
				String FotoUrl=String.valueOf(fila.getString(fila.getColumnIndex("url_foto")));
				String AfiliadoTelefono=String.valueOf(fila.getString(fila.getColumnIndex("telefono")));

				Log.d("Fecha", "Afiliado: "+Nombre);
				//obtengo  la fecha de pagos de afiliado
				String FechaCobro=fila.getString(fila.getColumnIndex("fecha_pago"));


				//igual el id del afiliado con los pagos hechos en la tabla cobros
				//y, si se indica, con la fecha seleccionada
				String IdAfiliado=fila.getString(fila.getColumnIndex("id_afiliado"));

				// As in loadPaymentsByDate, rows marked 'eliminado' are left out.
				String Sql22= DateFiltro.equals("Todos") ? "SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? AND enserver <> ? order by num_mes desc" : "SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? and fecha=? AND enserver <> ? order by num_mes desc";
				String[] args22 = DateFiltro.equals("Todos") ? new String[]{String.valueOf(IdAfiliado), "eliminado"} : new String[]{String.valueOf(IdAfiliado), DateFiltro, "eliminado"};
				Cursor fila22 = db.rawQuery(Sql22, args22);
				if (fila22.moveToFirst()) {
					do {//extrae los datos y los imprime
						//log de mes pagado
						Log.d("Fecha", "pago el mes"+ fila22.getString(fila22.getColumnIndex("num_mes")));
						Log.d("Fecha", "Encontro un registro de cobro");
						//agrega los items al objeto PaymentItem
						payments.add(new PaymentItem(String.valueOf(fila.getString(fila.getColumnIndex("id_afiliado"))), Nombre,String.valueOf(fila22.getString(fila22.getColumnIndex("fecha"))),
								String.valueOf(fila22.getString(fila22.getColumnIndex("mes"))),String.valueOf(fila22.getString(fila22.getColumnIndex("year"))),FotoUrl,AfiliadoTelefono,String.valueOf(fila22.getString(fila22.getColumnIndex("monto")))));

						//obtiene la columna monto y guarda el valor en una variable y luego los suma con SumaMontos
						String Montos=fila22.getString(fila22.getColumnIndex("monto"));
						// A null, empty or non-numeric monto adds nothing to the total.
						double  Monto = 0;
						try { Monto = Double.valueOf(Montos).doubleValue(); } catch (NumberFormatException | NullPointerException e) { }

						SumaMontos = SumaMontos + Monto;

					} while (fila22.moveToNext());

				}
				fila22.close();
				Log.d("Fecha", "Fecha vencimiento es menor a la actual");
			} while (fila.moveToNext());
			// As in filterByMonthAndYear, this is the unformatted Double text, for example
			// "1234.5".
			textTotal.setText(SumaMontos.toString());

		}else{
			Toast.makeText(Actividad_Lista_Meses_Pagados.this, "No hay registros De Cobros", Toast.LENGTH_SHORT).show();
			textTotal.setText("0.00");
		}

		fila.close();
		admin.close();
		//////
		//activa el objeto payments que tiene todos los items gregados
		// en un adaptador para unirlos en le ListView
		try {
			CobrosAdapter adapter = new CobrosAdapter(this, R.layout.layoutPerfil, payments);
			listView.setAdapter(adapter);

		} catch (Exception localException) {
			Log.e("Error", "error en el adaptador");

		}

	}

	//Exporta los pagos del afiliado a un archivo pdf en la carpeta Descargas/Cobranzas
	private void exportReportPdf(){


		Document doc = new Document(PageSize.A4);

		// The file name is the affiliate id followed by the year, month, day, hour, minute, second
		// and fraction digits of the current time, then ".pdf".
		String dateRep=idAfiliado+new SimpleDateFormat("yyyyMMddhhmmssSS").format(new Date());//obtiene fecha y hora sistema para agregar al nombre del reporte pdf
		String NombreP =dateRep+".pdf";


		//abre la base de datos en modo lectura
		AdminDatabaseHelper admin = new AdminDatabaseHelper(this);
		SQLiteDatabase db = admin.getReadableDatabase();
		//construye el sql con los campos
		String Sql="SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where id_afiliado=? order by id_afiliado desc";
		//ejecuta la consulta que devuelve los datos buscados
		Cursor fila = db.rawQuery(Sql, new String[]{idAfiliado});

		//verifica si se encontro el Id del afiliado en la tabla afiliados
		if (fila.moveToFirst()) {

			//extrae los datos del Afiliado y los imprime
			String Nombre=String.valueOf(fila.getString(fila.getColumnIndex("nombres")));
			String AfiliadoTelefono=String.valueOf(fila.getString(fila.getColumnIndex("telefono")));

			try
			{

				//creo un archivo del tipo pdf con el objeto reportPdf en la ruta y nombre dado
				File reportPdf = getReportFile(NombreP);
				// Without mounted storage or the Cobranzas folder there is no file to open.
				if (reportPdf == null) throw new FileNotFoundException("Cobranzas");

				//creo la instancia para escribir en el documento reportPdf y le paso la doc
				PdfWriter.getInstance(doc, new FileOutputStream(reportPdf.getAbsolutePath()));

				doc.open();

				Paragraph p = new Paragraph("PAGOS RECIBIDOS");

				Font titleFont = new Font(Font.COURIER, 25,
						Font.BOLD, Color.BLACK);
				// titulo centrado
				p.setAlignment(Element.ALIGN_CENTER);
				p.setFont(titleFont);

				doc.add(p);

				p = new Paragraph("Id Afiliado: "+idAfiliado+"     Nombre: "+Nombre,FontFactory.getFont("arial", 20, Font.ITALIC, Color.DARK_GRAY));
				doc.add(p);

				LineSeparator lineSeparator = new LineSeparator();
				lineSeparator.setLineColor(new Color(0, 0, 0, 0x44));
				doc.add(new Paragraph(""));
				doc.add(new Paragraph(""));
				doc.add(new Paragraph(""));
				doc.add(new Chunk(lineSeparator));

				do {
					fila.getString(fila.getColumnIndex("url_foto"));

					Log.d("Fecha", "Afiliado: "+Nombre);
					//obtengo  la fecha de pagos de afiliado
					String FechaCobro=fila.getString(fila.getColumnIndex("fecha_pago"));


					//igual el id del afiliado con los pagos hechos en la tabla cobros
					String IdAfiliado=fila.getString(fila.getColumnIndex("id_afiliado"));

					// The report lists the affiliate's cobros rows except those marked 'eliminado'.
					String Sql22="SELECT monto,referencia,num_mes,mes,year,fecha FROM cobros Where id_afiliado=? AND enserver <> ? order by num_mes desc";
					Cursor fila22 = db.rawQuery(Sql22, new String[]{String.valueOf(IdAfiliado), "eliminado"});
					if (fila22.moveToFirst()) {
						do {  //extrae los datos y los imprime
							//log de mes pagado
							Log.d("Fecha", "pago el mes"+ fila22.getString(fila22.getColumnIndex("num_mes")));
							Log.d("Fecha", "Encontro un registro de cobro");


							String fecha=String.valueOf(fila22.getString(fila22.getColumnIndex("fecha")));
							String mes=String.valueOf(fila22.getString(fila22.getColumnIndex("mes")));
							String year=String.valueOf(fila22.getString(fila22.getColumnIndex("year")));
							String monto=String.valueOf(fila22.getString(fila22.getColumnIndex("monto")));
							String referencia=String.valueOf(fila22.getString(fila22.getColumnIndex("referencia")));

							doc.add(new Paragraph(" Referencia: "+referencia+"    Fecha: "+fecha,FontFactory.getFont("arial", 20, Font.ITALIC, Color.DARK_GRAY)));
							doc.add(new Paragraph("Mes: "+mes+"      Año: "+year,FontFactory.getFont("arial", 20, Font.ITALIC, Color.DARK_GRAY)));
							doc.add(new Paragraph("Monto : "+monto,FontFactory.getFont("arial", 20, Font.ITALIC, Color.DARK_GRAY)));
							//////////////////////////////////

							lineSeparator.setLineColor(new Color(0, 0, 0, 0x44));
							doc.add(new Paragraph(""));
							doc.add(new Paragraph(""));
							doc.add(new Paragraph(""));
							doc.add(new Chunk(lineSeparator));

						} while (fila22.moveToNext());
					}

					fila22.close();
					Log.d("Fecha", "Fecha vencimiento es menor a la actual");
				} while (fila.moveToNext());


				doc.add(new Paragraph("Creado con la app Android Administrador Mensualidades",FontFactory.getFont("arial", 10, Font.ITALIC, Color.DARK_GRAY)));
				doc.close();
				Toast.makeText(this, "Abriendo Reporte...", Toast.LENGTH_LONG).show();
				openPdf(reportPdf.getAbsolutePath(), this);
			}
			catch (DocumentException ex)
			{
				ex.printStackTrace();
				Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
			}
			catch (FileNotFoundException ex)
			{
				ex.printStackTrace();
				Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
			}




		}
		fila.close();
		admin.close();



	}


	/**
	 * The string is left-padded with zeros up to n characters. For example, padLeft("5", 2) gives
	 * "05". A string already n long or longer is returned unchanged.
	 */
	private static String padLeft(String s, int n) {
		n= n-s.length();
		String ceros = "";
		if(n>=1) {
			for (int i = 0; i < n; i++) {
				ceros = ceros+"0";
			}
		}
		return ceros+s;
	}
	/**
	 * Gets the Report file.
	 *
	 * @param reportName The name by which the report file should be saved.
	 * @return The report file, or null if the report directory is not available.
	 */
	public static File getReportFile(String reportName)
	{
		// This stays null when getReportDirectory returns null.
		File reportFile = null;
		File reportDir = getReportDirectory();
		if (reportDir != null)
		{
			reportFile = new File(reportDir, reportName);
		}
		return reportFile;
	}
	/**
	 * Gets the Report directory.
	 *
	 * @return The report directory, or null if it is not available.
	 */
	public static File getReportDirectory()
	{
		File reportDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			reportDir = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					"Cobranzas");
			// mkdirs returns false when the folder already exists, so the exists check tells an
			// existing folder apart from a failed creation. Null is returned on that failure or
			// when external storage is not mounted.
			if (!reportDir.mkdirs() && !reportDir.exists())
			{
				return null;
			}
		}
		return reportDir;
	}

	//encuentra el indice del spinner seleccionado
	public static int findSpinnerPosition(Spinner spinner, String element) {

		int index = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString()
					.equalsIgnoreCase(element)) {
				index = i;
			}
		}
		return index;
	}

	public void openPdf(String filePath, Context cxt) {
		try {
			Toast.makeText(cxt, "Buscando archivo PDF", Toast.LENGTH_LONG)
					.show();
			File path = Environment.getExternalStorageDirectory();
			File file = new File(filePath);
			// The authority must be the package name plus ".provider" and must match a
			// FileProvider declared for the app. Its paths must cover Downloads/Cobranzas, or the
			// library refuses to build the URI.
			Uri photoURI = FileProvider.getUriForFile(Actividad_Lista_Meses_Pagados.this,
					getPackageName() + ".provider", file);

			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setDataAndType(photoURI,"application/pdf");
			// NO_HISTORY keeps the viewer out of the back stack. The added read grant lets the
			// viewer app open the content URI, because the file itself is not shared directly.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


			try{
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(cxt, "Debe instalar una app que lea pdf",
						Toast.LENGTH_LONG).show();
			}

			Toast.makeText(cxt, "Leyendo reporte", Toast.LENGTH_LONG)
					.show();



		} catch (NullPointerException e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutPerfil);
		spinnerMonth = findViewById(R.id.spinnerMonth);
		spinnerYear = findViewById(R.id.spinnerYear);
		adView = findViewById(R.id.banner_cobros);
		AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		// The list must exist before loadAffiliatePayments or loadPaymentsByDate runs below,
		// because both add to it.
		payments = new ArrayList<PaymentItem>();
			btnExport = findViewById(R.id.btnExport);
		btnPickDate = findViewById(R.id.btnPickDate);
		txtDate= findViewById(R.id.txtDate);
			textTotal= findViewById(R.id.textTotal);
			btnShowAll= findViewById(R.id.btnShowAll);
		btnFilter= findViewById(R.id.btnFilter);
		listView = findViewById(R.id.listView1);

		// With this pattern, characters 0–4 are the year, 4–6 the two-digit month and 6–8 the day.
		// The month checks below depend on the leading zero, "01" through "12".
		String Fecha=new SimpleDateFormat("yyyyMMddhhmmssSS").format(new Date());
		String year=Fecha.substring(0, 4);
		String mes=Fecha.substring(4, 6);
		String dia=Fecha.substring(6, 8);
		
		// cargar array que contiene las opciones
		String[] datos = new String[] { "Enero", "Febrero", "Marzo", "Abril",
				"Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre",
				"Noviembre", "Diciembre" };

		String[] datosYear = new String[] { "2018", "2019", "2020", "2021",
				"2022", "2023", "2024", "2025", "2026", "2027",
				"2028", "2029","2030"};
		
		ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, datos);
		spinnerMonth.setAdapter(spinner_adapter);
		
		// cargar array que contiene las opciones
		ArrayAdapter<String> spinner_adapterYear = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, datosYear);
     	spinnerYear.setAdapter(spinner_adapterYear);


		// The months are matched by number and then selected by their Spanish name, which must be
		// spelled as in datos.
		if(mes.equals("01")){
			// Enero
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Enero"));
		}
		//lenguetas de los meses dependiendo deel mes actual
		if(mes.equals("02")){
			// Febrero
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Febrero"));
		}
		if(mes.equals("03")){
			// Marzo
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Marzo"));
		}
		if(mes.equals("04")){
			//Abril
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Abril"));
		}
		if(mes.equals("05")){
			// Mayo
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Mayo"));
		}
		if(mes.equals("06")){
			// Junio
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Junio"));
		}
		if(mes.equals("07")){
			// Julio
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Julio"));
		}
		if(mes.equals("08")){
			// Agosto
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Agosto"));
		}
		if(mes.equals("09")){
			//Septiembre
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Septiembre"));
		}
		if(mes.equals("10")){
			//Octubre
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Octubre"));
		}
		if(mes.equals("11")){
			//Noviembre
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Noviembre"));
		}
		if(mes.equals("12")){
			//Diciembre
			spinnerMonth.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerMonth,"Diciembre"));
		}
		
		// A year outside 2018–2030 matches no branch, so the year spinner keeps its first item.
		if(year.equals("2018")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2018"));
		}
		if(year.equals("2019")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2019"));
		}
		if(year.equals("2020")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2020"));
		}
		if(year.equals("2021")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2021"));
		}
		if(year.equals("2022")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2022"));
		}
		if(year.equals("2023")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2023"));
		}
		if(year.equals("2024")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2024"));
		}
		if(year.equals("2025")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2025"));
		}
		if(year.equals("2026")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2026"));
		}
		if(year.equals("2027")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2027"));
		}
		if(year.equals("2028")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2028"));
		}
		if(year.equals("2029")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2029"));
		}
		if(year.equals("2030")){
			spinnerYear.setSelection(Actividad_Lista_Meses_Pagados.findSpinnerPosition(spinnerYear,"2030"));
		}



		////Abre una preferencia la cual tiene el id del atleta seleccionado
		/////si el parametro (campo) no encuentra resultado devolvera el valor por defecto indicado en el programa
		SharedPreferences preferencias=getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// The value is read before "origen" is overwritten with "cobros" below, so this local copy
		// keeps how the screen was opened and every listener uses it. Defaults apply when the keys
		// are missing: "principal" for the origin and "0000000" for the affiliate id.
		final String origin=preferencias.getString("origen", "principal");
		idAfiliado=preferencias.getString("id_afiliado", "0000000");
		
		SharedPreferences.Editor spe = preferencias.edit();
		// After this write, a later opening of the screen is not treated as "afiliados" unless
		// another screen stores that origin again first.
		spe.putString("origen", "cobros");//origen cobros es donde se da click
		spe.apply();//para q funcione bien aplica el putstring en la mem local
		
		// Only an opening from "afiliados" shows export and loads that affiliate's payments. Any
		// other origin hides export and lists payments of all active affiliates.
		if(origin.equals("afiliados")){
		//muuestra todos los cobros del afiliado selecionado
			loadAffiliatePayments();
			btnExport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
						exportReportPdf();

				}
			});
		}else{
			////sino entrada por el btn cobros y muestra todos los cobros
			btnExport.setVisibility(View.GONE);
			loadPaymentsByDate("Todos");

		}



		//////////////
		//Botones

		//lista todos los cobros efectuados hasta hora
		btnShowAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//trae todos los cobros de afiliados
				if(origin.equals("afiliados")){
					//solo los cobros del afiliado seleccionado
					loadAffiliatePaymentsByDate("Todos");
				}else{

					loadPaymentsByDate("Todos");
				}



			}
		});


		//filtra los pagos de todos los afiliados activos de un mes y un año seleccionado
		btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				filterByMonthAndYear();

			}
		});
		////////////////////////////////////
		//Fecha Pick
		btnPickDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {


				// The keyboard is hidden first so it does not cover the date dialog.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


				// Fecha actual
				Calendar c = Calendar.getInstance();
				int YearToday = c.get(Calendar.YEAR);
				// Calendar.MONTH starts at 0, which is the same convention DatePickerDialog
				// expects for its initial month.
				final int monthToday = c.get(Calendar.MONTH);
				int dayToday = c.get(Calendar.DAY_OF_MONTH);


				// Launch Date Picker Dialog
				DatePickerDialog dpd = new DatePickerDialog(Actividad_Lista_Meses_Pagados.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// Aca se procede a crear la fecha entera en el formato dd-MM-yyyy
								String tempDate =padLeft(String.valueOf(dayOfMonth),2)+"-"+padLeft(String.valueOf(monthOfYear + 1),2)+"-"+String.valueOf(year);

								padLeft(String.valueOf(monthOfYear + 1),2);
								// Enlazar fecha a un text view
								txtDate.setText(tempDate);

								if(origin.equals("afiliados")){
									//solo los cobros del afiliado seleccionado
									loadAffiliatePaymentsByDate(txtDate.getText().toString());
								}else{

									loadPaymentsByDate(txtDate.getText().toString());
								}

							}
						}, YearToday, monthToday, dayToday);

				dpd.show();
			}
		});
		
}//oncreate
	
	//fin clase
}
