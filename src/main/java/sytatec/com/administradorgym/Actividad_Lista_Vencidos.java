/*
 * Lists members whose monthly fees have gone unpaid and can export them as a PDF report. At
 * startup a saved preference picks either every active member or the single member whose id is
 * stored in preferences. For each member, the code walks month by month from the month of the
 * stored payment date up to today. Any month with no matching row in the cobros table becomes a
 * PaymentItem in the shared items list, which an adapter shows in the ListView. The report button
 * repeats that scan for active members, writes one PDF table row per unpaid month into the
 * Downloads folder, and hands the file to a PDF viewer.
 */
package sytatec.com.administradorgym;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Actividad_Lista_Vencidos extends AppCompatActivity {

    /**
     * Shows the contents of items through a CobrosStatusAdapter that updateList sets.
     */
    ListView listView;
    /**
     * Raw list of PaymentItem objects shared by both load methods, updateList and generateReport.
     * It is only added to, so each load appends to what is already there.
     */
    ArrayList items;
    /**
     * Member id read from preferences, with a fallback when the key is absent. It is used only in
     * single-member mode.
     */
    String idAfiliado;

    Button reportButton;

    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_agregar);
        // The report button shows only in the all-members view. In single-member mode it is
        // hidden, so generateReport can't be started there.
        reportButton = findViewById(R.id.boton_ayuda_lista);
        adView = findViewById(R.id.ad_view_vencidos);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        items = new ArrayList();
        listView = findViewById(R.id.lista_afiliados_ganancias);

        // The "origen" value picks the mode. "afiliados" means one member, and anything else,
        // including the default "principal", means all active members.
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        String pantalla = preferences.getString("origen", "principal");
        idAfiliado = preferences.getString("id_afiliado", "0000000");
        if (pantalla.equals("afiliados")) {
            reportButton.setVisibility(View.GONE);
            loadOverdueAffiliate();
        } else {
            reportButton.setVisibility(View.VISIBLE);
            loadOverdueAffiliates();
        }
        reportButton.setOnClickListener(view -> onReportClicked(view));
    }

    @SuppressLint("SdCardPath")
    private void loadOverdueAffiliates() {
        // try-with-resources closes the cursor, database and helper when the block ends.
        // processAffiliate runs more queries on the same db, so it must be called inside this
        // block while the connection is open.
        try (AdminDatabaseHelper helper = new AdminDatabaseHelper(this); SQLiteDatabase db = helper.getReadableDatabase();
             Cursor fila = db.rawQuery(
                     "SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where activo='Si' order by id_afiliado desc", null)) {
            if (fila.moveToFirst()) {
                do {
                    processAffiliate(fila, db);
                } while (fila.moveToNext());
            } else {
                // A message shows only when there are no active members at all. Having active
                // members with nothing overdue still leaves the list empty, with no message.
                Toast.makeText(this, "No hay registros De Vencidos", Toast.LENGTH_SHORT).show();
            }
            // Binds the adapter even when nothing was added, so the ListView always ends up
            // showing the current items.
            updateList();
        } catch (Exception e) {
            Log.e("Error", "Error en Buscar_Vencidos", e);
        }
    }

    @SuppressLint("SdCardPath")
    private void loadOverdueAffiliate() {
        // Same flow as loadOverdueAffiliates, but it selects one row by idAfiliado. An unknown id
        // sets an empty adapter and shows no message.
        try (AdminDatabaseHelper helper = new AdminDatabaseHelper(this); SQLiteDatabase db = helper.getReadableDatabase();
             Cursor fila = db.rawQuery(
                     "SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where id_afiliado=? order by id_afiliado desc",
                     new String[]{String.valueOf(idAfiliado)})) {
            if (fila.moveToFirst()) {
                do {
                    processAffiliate(fila, db);
                } while (fila.moveToNext());
            }
            updateList();
        } catch (Exception e) {
            Log.e("Error", "Error en Buscar_Vencidos_individual", e);
        }
    }

    @SuppressLint("Range")
    private void processAffiliate(Cursor fila, SQLiteDatabase db) {
        try {
            String nombres = fila.getString(fila.getColumnIndex("nombres"));
            String url_foto = fila.getString(fila.getColumnIndex("url_foto"));
            String telefono = fila.getString(fila.getColumnIndex("telefono"));
            String fechaVencimiento = fila.getString(fila.getColumnIndex("fecha_pago"));

            // With an explicit ParsePosition, SimpleDateFormat returns null instead of throwing on
            // text it cannot parse.
            Date fechaVencimientoDate = parseDate(fechaVencimiento,"dd/MM/yyyy");

            // In this pattern characters 0-4 hold the year, 4-6 the month and 6-8 the day of
            // today. The hour part after them is never read.
            DateFormat formatoago = new SimpleDateFormat("yyyyMMddhhmmssSS");
            Date fechaActual = new Date();
            String fechaServidor = formatoago.format(fechaActual);
            int mes_actual = Integer.parseInt(fechaServidor.substring(4, 6));
            int anio_actual = Integer.parseInt(fechaServidor.substring(0, 4));
            int dia = Integer.parseInt(fechaServidor.substring(6, 8));

            int pago_dia = Integer.parseInt(fechaVencimiento.substring(0, 2));
            int pago_mes = Integer.parseInt(fechaVencimiento.substring(3, 5));
            int pago_anio = Integer.parseInt(fechaVencimiento.substring(6));

            // The count starts from day 1 of the payment month, not the payment day. With payment
            // month 3 and today on day 10 of month 6, the count is 3, so months 3, 4 and 5 are
            // checked.
            Integer meses = monthsBetween(pago_anio,pago_mes,1);
            int contmeses = 0;
            String id_afiliado = fila.getString(fila.getColumnIndex("id_afiliado"));
            // Only past due dates are examined. A payment date of today or later adds nothing,
            // because before() is strict.
            if (fechaVencimientoDate.before(fechaActual)) {
                while (contmeses < meses) {
                    // The month is matched by its Spanish name, so the mes column in cobros must
                    // hold exactly the strings monthName returns.
                    String mess = monthName(pago_mes);
                    String anio = String.valueOf(pago_anio);
                    id_afiliado = fila.getString(fila.getColumnIndex("id_afiliado"));

                    // A month counts as paid if any cobros row for this member, year and month
                    // name exists whose enserver is not 'eliminado'. Only whether the row exists
                    // is checked, never the amount.
                    try (Cursor filaCobros = db.rawQuery(
                            "SELECT monto,referencia,num_mes FROM cobros Where id_afiliado=? AND  year=? AND mes=? AND enserver <> 'eliminado' order by num_mes desc",
                            new String[]{String.valueOf(id_afiliado), String.valueOf(pago_anio), mess})) {
                        if (filaCobros.moveToFirst()) {
                            // Se encontró un registro en "cobros", por lo tanto, el mes está pagado
                        } else {
                            String estatus = "Vencido: " + mess;
                            // One item is added per unpaid month, so a member with several overdue
                            // months appears several times in the list.
                            items.add(new PaymentItem(id_afiliado, nombres, fechaVencimiento, mess, anio, url_foto, telefono, estatus));
                        }
                    }

                    // Advances to the next calendar month, rolling December over to January of the
                    // next year. This keeps the year in later queries matching the month.
                    if (pago_mes == 12) {
                        pago_anio++;
                        pago_mes = 1;
                    } else {
                        pago_mes++;
                    }
                    contmeses++;
                }

                // After the loop pago_mes points one past the last counted month. If that is the
                // current month and today's day is past the payment day, the current month is
                // checked too and tagged "Pendiente mes Actual". With payment day 15 it fires on
                // day 16 but not on day 10.
                if (Integer.parseInt(fechaServidor.substring(4,6)) == pago_mes && dia > pago_dia) {
                    String mess = monthName(Integer.parseInt(fechaServidor.substring(4,6)));
                    try (Cursor filaCobros = db.rawQuery(
                            "SELECT monto,referencia,num_mes FROM cobros Where id_afiliado=? AND  year=? AND mes=? AND enserver <> 'eliminado' order by num_mes desc",
                            new String[]{String.valueOf(id_afiliado), String.valueOf(pago_anio), mess})) {
                        if (filaCobros.moveToFirst()) {
                            // Se encontró un registro en "cobros", por lo tanto, el mes está pagado
                        } else {
                            String anio = String.valueOf(pago_anio);
                            items.add(new PaymentItem(id_afiliado, nombres, fechaVencimiento, mess, anio, url_foto, telefono, "Pendiente mes Actual"));
                            Log.d("Fecha", "NO Ha pagado el mes: " + mess + " Año:" + pago_anio);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error procesando afiliado", e);
        }
    }
    /**
     * Maps 1-12 to Spanish month names. Any other value, null excepted since unboxing throws,
     * falls through to "Diciembre".
     */
    private String monthName(Integer tipo) {
        String mes = "Diciembre";
        switch (tipo) {
            case 1:
                mes = "Enero";
                break;
            case 2:
                mes = "Febrero";
                break;
            case 3:
                mes = "Marzo";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Mayo";
                break;
            case 6:
                mes = "Junio";
                break;
            case 7:
                mes = "Julio";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Septiembre";
                break;
            case 10:
                mes = "Octubre";
                break;
            case 11:
                mes = "Noviembre";
                break;
            case 12:
                mes = "Diciembre";
                break;
        }
        return mes;
    }

    /**
     * Returns null for null input and for text that does not parse. Callers use the result
     * directly with before().
     */
    private Date parseDate(String dateString, String format) {
        return dateString == null
                ? null
                : new SimpleDateFormat(format).parse(
                dateString,
                new ParsePosition(0)
        );
    }

    /**
     * Builds a new adapter over the shared items list each time instead of updating an existing
     * one.
     */
    private void updateList() {
        try {
            CobrosStatusAdapter adaptador = new CobrosStatusAdapter(this, R.layout.layout_agregar, items);
            listView.setAdapter(adaptador);
        } catch (Exception e) {
            Log.e("Error", "Error en el adaptador", e);
        }
    }

    // Meses transcurridos desde la fecha indicada hasta hoy
    public static Integer monthsBetween(int anio, int mes,int dia) {
        Calendar meses = Calendar.getInstance();
        meses.setTime(new Date());
        int añoActual = meses.get(Calendar.YEAR);
        int mesActual = meses.get(Calendar.MONTH) + 1;
        int diaActual = meses.get(Calendar.DATE);
        if (Build.VERSION.SDK_INT >= 26) {
            LocalDate fechaActual = LocalDate.now();
            LocalDate fechaInicio = LocalDate.of(anio, mes, dia);
            Period meses2 = Period.between(
                    fechaInicio,
                    fechaActual);

            // A gap of 1 year and 2 months returns 14.
            return  (meses2.getYears() * 12 + meses2.getMonths());

        } else {
            // Both calendars take the same one-based month values, so the month offset
            // GregorianCalendar applies is the same on both sides of the difference.
            Calendar fechaInicio1 = new GregorianCalendar(anio, mes, dia);
            Calendar fechaActual1 = new GregorianCalendar(añoActual, mesActual, diaActual);

            long timeInMillis1 = fechaInicio1.getTimeInMillis();
            long timeInMillis2 = fechaActual1.getTimeInMillis();

            // The gap in milliseconds is read back in UTC as an instant after 1970. Its year
            // minus EPOCH gives whole years, and its 0-based MONTH field gives the remaining
            // months. The day part is read but not used in the result.
            long diferenciaEn_ms = TimeUnit.MILLISECONDS.toMillis(Math.abs(timeInMillis1 - timeInMillis2));
            Calendar diferencia = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            diferencia.setTimeInMillis(diferenciaEn_ms);
            int diferenciaDias = diferencia.get(Calendar.DAY_OF_MONTH);
            int diferenciaMeses = diferencia.get(Calendar.MONTH);
            int diferenciaAnios = diferencia.get(Calendar.YEAR) - EPOCH;
            return diferenciaAnios*12+ diferenciaMeses;
        }
    }

        /**
         * Year of the Unix epoch, subtracted in monthsBetween to turn an instant measured from
         * 1970 into elapsed years.
         */
        private static final int EPOCH = 1970;

    /**
     * Returns Downloads/Cobranzas on shared external storage, creating it if needed. It returns
     * null when storage is not mounted or the folder cannot be created.
     */
    public static File getReportDirectory() {
        File carpeta = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File almacenamiento = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
           carpeta = new File(almacenamiento, "Cobranzas");
            // mkdirs also returns false when the folder already exists, so the exists() check
            // keeps that case from counting as a failure.
            if (!carpeta.mkdirs() && !carpeta.exists()) {
                return null;
            }
        }

            return carpeta;
        }

    /**
     * Null whenever getReportDirectory is null. Otherwise it returns a File inside that folder,
     * which does not have to exist yet.
     */
    public static File getReportFile(String nombreAchivo) {
        File directorio = getReportDirectory();
        if (directorio != null)
            return new File(directorio, nombreAchivo);
        return null;
    }

    private void onReportClicked(View view) {
        generateReport();
    }

    /**
     * Builds an A4 PDF with a title, today's date, a divider line, a five-column table of unpaid
     * months for active members and a footer, then opens it. The month scan here runs on its own
     * and does not read items. It checks unpaid months before the current one but not the current
     * month.
     */
    public void generateReport() {
        Toast.makeText(this, "Creando Reporte...", Toast.LENGTH_LONG).show();
        DateFormat formatoago = new SimpleDateFormat("yyyyMMddhhmmssSS");
        Date fechaActual = new Date();

        String formato = formatoago.format(fechaActual);

        Document documentoPDF = new Document(PageSize.A4);

        // The timestamp prefix gives each run its own file name, so earlier reports are not
        // overwritten.
        String fileName = formato + "reporte.pdf";
        try {
            // A null from getReportFile makes getAbsolutePath throw. The NullPointerException
            // handler below catches it, so no report is written or opened and a message says so.
            File file = getReportFile(fileName);

            PdfWriter.getInstance(documentoPDF, new FileOutputStream(file.getAbsolutePath()));
            documentoPDF.open();

            Paragraph parrafo = new Paragraph("LISTADO DE PAGOS VENCIDOS (X COBRAR)");
            Font fuenteTitulo = new Font(Font.COURIER, 45, Font.BOLD, Color.BLACK);
            parrafo.setAlignment(Element.ALIGN_CENTER);
            parrafo.setFont(fuenteTitulo);

            String fechaServidor = formatoago.format(fechaActual);

            fechaServidor = fechaServidor.substring(0, 8);
            String anioServidor = fechaServidor.substring(0, 4);
            String mesServidor = fechaServidor.substring(4, 6);

            // Rearranges the yyyyMMdd prefix into dd-MM-yyyy for the date line under the title.
            fechaServidor = fechaServidor.substring(6, 8) + "-" + mesServidor + "-" + anioServidor;

            documentoPDF.add(parrafo);
            parrafo = new Paragraph("Fecha: " + fechaServidor, FontFactory.getFont("arial", 20, Font.ITALIC, Color.DARK_GRAY));
            documentoPDF.add(parrafo);

            LineSeparator cb = new LineSeparator();
            cb.setLineColor(new Color(0, 0, 0, 68));
            parrafo = new Paragraph("");
            documentoPDF.add(parrafo);
            parrafo = new Paragraph("");
            documentoPDF.add(parrafo);
            parrafo = new Paragraph("");
            documentoPDF.add(parrafo);

            Chunk linea = new Chunk(cb);
            documentoPDF.add(linea);

            // PdfPTable fills cells row by row, five per row. Each unpaid month must add exactly
            // five cells or later rows shift columns.
            PdfPTable table = new PdfPTable(5);

            PdfPCell celdaAfiliado;
            celdaAfiliado = new PdfPCell(new Phrase("Afiliado"));
            PdfPCell celdaFechaPago = new PdfPCell(new Phrase("Fecha pago"));
            PdfPCell celdaMes = new PdfPCell(new Phrase("Mes"));
            PdfPCell celdaAnio = new PdfPCell(new Phrase("Año"));
            PdfPCell celdaContacto = new PdfPCell(new Phrase("Contacto"));

            table.addCell(celdaAfiliado);
            table.addCell(celdaFechaPago);
            table.addCell(celdaMes);
            table.addCell(celdaAnio);
            table.addCell(celdaContacto);
            // This inner handler catches only StringIndexOutOfBoundsException from a fecha_pago
            // shorter than expected. In that case the table is never added, but the PDF is still
            // closed with its heading and footer and then opened.
            try {
                AdminDatabaseHelper admin = new AdminDatabaseHelper(this);
                SQLiteDatabase db = admin.getReadableDatabase();

                Cursor fila = db.rawQuery(
                        "SELECT id_afiliado,fecha_pago,url_foto, nombres,telefono FROM afiliados Where activo='Si' order by id_afiliado desc", null);

                if (fila.moveToFirst()) {
                    do {
                        String id_afiliado = "";
                        String nombres = String.valueOf(fila.getString(fila.getColumnIndex("nombres")));
                        String url_foto = fila.getString(fila.getColumnIndex("url_foto"));
                        String telefono = String.valueOf(fila.getString(fila.getColumnIndex("telefono")));
                        Log.d("Fecha", "Afiliado: " + nombres);

                        String fecha_pago = String.valueOf(fila.getString(fila.getColumnIndex("fecha_pago")));

                        Date fechavencimiento = parseDate(fecha_pago,"dd/MM/yyyy");
                        Date fechaHoy = new Date();

                            fechaServidor = formatoago.format(fechaHoy);
                            int mes_actual = Integer.valueOf(fechaServidor.substring(4, 6));
                            int anio_actual = Integer.valueOf(fechaServidor.substring(0, 4));
                            int mes = Integer.valueOf(fecha_pago.substring(3, 5));
                            int anio = Integer.valueOf(fecha_pago.substring(6));

                            // Same month count as processAffiliate, starting from day 1 of the
                            // payment month.
                            Integer meses = monthsBetween(Integer.valueOf(fecha_pago.substring(6)), Integer.valueOf(fecha_pago.substring(3, 5)), 1);
                            int contmeses = 0;

                            if (fechavencimiento.before(fechaHoy)) {
                                while (contmeses < meses) {
                                    id_afiliado = fila.getString(fila.getColumnIndex("id_afiliado"));
                                    String mess = monthName(mes);
                                    String anio1 = String.valueOf(anio);

                                    // This cursor is closed by hand once each month has been
                                    // checked, so one cursor does not stay open per month.
                                    Cursor filaSalidas = db.rawQuery(
                                            "SELECT monto,referencia,num_mes FROM cobros Where id_afiliado=? AND  year=? AND mes=? AND enserver <> ? order by num_mes desc",
                                            new String[]{String.valueOf(id_afiliado), anio1, mess, "eliminado"});
                                    // For a paid month the rows are only logged, and no table
                                    // cells are added.
                                    if (filaSalidas.moveToFirst()) {
                                        do {
                                            String numeroCaja = filaSalidas.getString(filaSalidas.getColumnIndex("num_mes"));
                                            Log.d("Fecha", "pago el mes" + numeroCaja);
                                            Log.d("Fecha", "Encontro un registro de cobro");
                                        } while (filaSalidas.moveToNext());
                                    } else {
                                        celdaAfiliado = new PdfPCell(new Phrase(nombres));
                                        table.addCell(celdaAfiliado);
                                        celdaFechaPago = new PdfPCell(new Phrase(fecha_pago));
                                        table.addCell(celdaFechaPago);
                                        celdaMes = new PdfPCell(new Phrase(mess));
                                        table.addCell(celdaMes);
                                        celdaAnio = new PdfPCell(new Phrase(anio1));
                                        table.addCell(celdaAnio);
                                        celdaContacto = new PdfPCell(new Phrase(telefono));
                                        table.addCell(celdaContacto);
                                        Log.d("Fecha", "NO Ha pagado el mes: " + mess + " Año:" + anio);
                                    }
                                    filaSalidas.close();


                                    // Setting December to 0 followed by the mes++ below moves to
                                    // January of the next year.
                                    if (mes == Integer.valueOf("12")) {
                                        anio++;
                                        mes = 0;
                                    }
                                    contmeses++;
                                    mes++;
                                }
                                Log.d("Fecha", "Fecha vencimiento es menor a la actual");

                            } else {
                                Log.d("Fecha", "Fecha vencimiento es mayor a la actual");
                            }
                    } while (fila.moveToNext());

                    // The table is added once, after every member has been scanned. A member list
                    // with no overdue months still adds the header row.
                    documentoPDF.add(table);
                } else {
                    Toast toast = Toast.makeText(this,
                            "No hay registros De Vencidos", Toast.LENGTH_SHORT);
                    toast.show();
                }
                // These close calls run only when no exception occurs. If the scan throws, the
                // handler skips them.
                fila.close();
                admin.close();

                // Rebinds the list to items, which generateReport does not change, so the
                // on-screen list stays as it was.
                try {
                    CobrosStatusAdapter adaptador = new CobrosStatusAdapter(this, R.layout.layout_agregar, items);
                    listView.setAdapter(adaptador);
                } catch (Exception e) {
                    Log.e("Error", "error en el adaptador");
                }
            } catch (StringIndexOutOfBoundsException e) {
                Log.e("Error", "StringIndexOutOfBoundsException");
            }

            Paragraph parrafoFinal = new Paragraph("Creado con la app Android Administrador Mensualidades", FontFactory.getFont("arial", 10, Font.ITALIC, Color.DARK_GRAY));
            documentoPDF.add(parrafoFinal);

            // close() finishes writing the PDF, so it must come before the file is handed to a
            // viewer.
            documentoPDF.close();
            Toast.makeText(this, "Abriendo Reporte...", Toast.LENGTH_LONG).show();
            openPdf(file.getAbsolutePath(), Actividad_Lista_Vencidos.this);

        } catch (DocumentException e) {

            e.printStackTrace();
            Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
        } catch (
                FileNotFoundException e) {

            e.printStackTrace();
            Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
        } catch (
                IOException e) {

            e.printStackTrace();
            Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
        } catch (
                NullPointerException e) {

            e.printStackTrace();
            Toast.makeText(this, "No se pudo crear el reporte", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps the file in a content URI from the FileProvider whose authority is the package name
     * plus ".provider", then asks another app to display it. getUriForFile throws if the file is
     * not under a path that provider is set up to share.
     */
    public void openPdf(String rutaArchivo, Context context) {
        Toast.makeText(context, "Buscando archivo PDF", Toast.LENGTH_LONG).show();
        File archivo = new File(rutaArchivo);
        Intent intent;
        Uri uri;

        uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", archivo);
        intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(uri, "application/pdf");
        // NO_HISTORY keeps the viewer out of the back stack. The read-URI grant lets the viewer
        // open the content URI without storage permission.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Debe instalar una app que lea pdf", Toast.LENGTH_LONG).show();
        }
        Toast.makeText(context, "Leyendo reporte", Toast.LENGTH_LONG).show();
    }

}
