/*
 * Records, edits, reprints and deletes monthly payments in the local cobros table, each keyed by
 * affiliate id, Spanish month name and year. onCreate reads the subscription flag, admin id and
 * related values from the MisPreferencias preferences, fills the month and year spinners from
 * today's date or from intent extras, and wires the buttons. Saving and editing both go through
 * procesarCobro, which inserts through registrarCobro when no row exists for the key or asks to
 * overwrite through confirmarEdicionPago when one does. Either path may mirror the payment to a
 * remote endpoint and then offers to open the ticket screen. The shared fields mesSelect and
 * anioSelect must be set from the spinners before any cobros query runs. Deletion asks for
 * confirmation, validates, sends the remote delete when the admin id is usable, deletes locally
 * and then moves to the Inicio screen.
 */
package sytatec.com.administradorgym;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

public class Actividad_Cobros extends AppCompatActivity {

    /**
     * These defaults hold until onCreate reads MisPreferencias. suscrito "si" unlocks editing and
     * reprinting. An idAdmin of "0" or "null" turns off remote sends. idEquipo is sent as
     * usuario_admin, and empresa goes into the ticket bundle.
     */
    String rutaLogo, suscrito="no", idAdmin="0", idEquipo="", empresa="";
    private AdView mAdView;
    private Button BtnGuardar, BtnEditar, Btnreimprimir, BtneliminarCobro;
    /**
     * Month name and year text last read from the spinners. Every cobros query and every ticket
     * dialog reads these fields at the moment it runs, so they must match the spinners before
     * procesarCobro or reimprimirPago is called.
     */
    private String mesSelect, anioSelect;
    private TextView TxtidAfiliado, TxtNombreAfiliado, TxtReferenciaPago, TxtFechaPago;
    private TextView TxtMontoCobrado;
    private ImageView IVfotoAfiliado;
    private Spinner spinmes, spinyear;
    /**
     * Holds an interstitial only from a successful load until it is dismissed or fails to show.
     * Otherwise it is null, and mostrarAnuncioIntersticial then does nothing.
     */
    private InterstitialAd anuncioIntersticial;
    // aqui el identificador para el String del logo
    private String var_logo_patch;

    /**
     * Asks before overwriting an existing payment. Only subscribers ("si") may edit; others get a
     * message and are sent to the purchase screen. The local row is updated with the last flag
     * "no" for any subscriber. The remote send happens only when idAdmin is neither "0" nor
     * "null"; the ticket prompt and the success toast follow every subscriber's edit.
     */
    private void confirmarEdicionPago(String id_afiliado, String mes, String year, String monto, String fecha, String referencia, String num_mes) {
        // The dialog cannot be cancelled by tapping outside it, so the user has to choose. The
        // update happens only inside the positive button's callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(Actividad_Cobros.this);
        builder.setTitle("ATENCION");
        builder.setMessage("ESTE MES SE COBRO CON ANTERIORIDAD " + " " + "¿Desea editar el pago con estos datos? ");
        builder.setCancelable(false);
        builder.setPositiveButton("Si editar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (suscrito.equals("si")) {
                    // updateCobro receives the form values under the same affiliate, month and
                    // year key, with the same trailing "no" that registrarCobro passes to
                    // insertCobro.
                    new AdminDatabaseHelper(Actividad_Cobros.this).updateCobro(id_afiliado, mes, year, monto, fecha, referencia, num_mes, "no");
                    // The two nested checks skip the remote send only when idAdmin is exactly "0"
                    // or "null". An empty idAdmin passes here, whereas esIdAdminValido would
                    // reject it.
                    if (!idAdmin.equals("0") ) {
                        if (!idAdmin.equals("null")) {
                            enviarCobroRemoto(id_afiliado, mes, year, monto, fecha, referencia, num_mes);
                        }
                    }
                    // This builder shadows the outer one. It is shown right after the update, so
                    // the ticket question replaces the closed confirmation dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Actividad_Cobros.this);
                    builder.setTitle("Importante");
                    builder.setMessage("¿Generar Ticket? ");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String ammount = "", date = "", reference = "";

                            AdminDatabaseHelper bd_ = new AdminDatabaseHelper(Actividad_Cobros.this);
                            SQLiteDatabase db_ = bd_.getReadableDatabase();

                            // The row is read back using the id field text and the mesSelect and
                            // anioSelect fields as they are at click time, not the method's
                            // parameters. If the spinners were reread in the meantime, a different
                            // row or no row is found.
                            Cursor cursor = db_.rawQuery("SELECT id_afiliado,fecha,monto,referencia FROM cobros WHERE id_afiliado=? and mes=? and year=? order by id_afiliado desc", new String[]{TxtidAfiliado.getText().toString(), mesSelect, anioSelect});
                            if (cursor.moveToFirst()) {
                                do {
                                    date = String.valueOf(cursor.getString(cursor.getColumnIndex("fecha")));
                                    ammount = String.valueOf(cursor.getString(cursor.getColumnIndex("monto")));
                                    reference = String.valueOf(cursor.getString(cursor.getColumnIndex("referencia")));
                                    // Runs once for each matching row, so the ticket screen opens
                                    // once per stored row with this key.
                                    abrirTicketMensual(TxtidAfiliado.getText().toString(), date, TxtNombreAfiliado.getText().toString(), mesSelect, anioSelect, ammount, reference);

                                } while ((cursor.moveToNext()));
                            } else {
                                // Reached when no row matches the key that is current at click
                                // time.
                                Toast.makeText(Actividad_Cobros.this, "Pago no registrado, no se puede reimprimir pago no existe" , Toast.LENGTH_LONG).show();

                            }
                            cursor.close();
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();
                    // Shown straight after builder.show(), so the success toast appears while the
                    // ticket question is still open.
                    Toast.makeText(Actividad_Cobros.this, "Se ha Editado el cobro con exito", Toast.LENGTH_SHORT).show();
                } else {
                    // significa que es gratis y no dejara
                    Toast.makeText(Actividad_Cobros.this, "Opcion PREMIUM ESTE MES YA LO COBRO o Elimino con anterioridad Para editar un pago Suscribete", Toast.LENGTH_LONG).show();
                    // For free users nothing is written locally or remotely; only the purchase
                    // screen opens.
                    irACompras();
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // The method returns as soon as the dialog is shown; all the work happens in the button
        // callbacks.
        builder.show();
    }

    /**
     * Queues a multipart POST through the upload service library, identifying the affiliate,
     * admin, month and year with estado "eliminado". The method does not wait for the server's
     * answer, and the empty delegate means the outcome is not observed here.
     */
    private void eliminarPagoRemoto(String id_afiliado, String mes, String year) {
        try {
            // A new random UUID for each request gives every upload its own id in the upload
            // queue.
            String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(this, uploadId, "https://www.servidor-cobros.example/mensualapp/borrarpago.php")
                    .addParameter("id_afiliado", id_afiliado)
                    .addParameter("id_admin", idAdmin)
                    .addParameter("mes", mes)
                    .addParameter("year", year)
                    .addParameter("estado", "eliminado")
                    .setUtf8Charset()
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {})
                    .startUpload();
        } catch (Exception exc) {
            // Any exception thrown while building or starting the request ends here as a short
            // toast showing its message.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the affiliate's name and photo from afiliados, then looks up this month's payment in
     * cobros. If a payment is stored, its date, reference and amount fill the form, the save
     * button hides and edit and reprint appear. If not, only save is offered. Runs from onCreate
     * when extras carry an id, and whenever the id field loses focus while holding text.
     */
    private void cargarDatosAfiliado() {
        String monto = "", fecha = "", referencia = "";
        String nombreAfiliado = "";
        AdminDatabaseHelper bd = new AdminDatabaseHelper(Actividad_Cobros.this);
        SQLiteDatabase db = bd.getReadableDatabase();
        // Of the selected columns, only nombres and url_foto are read.
        Cursor cursor = db.rawQuery("SELECT id_afiliado, nombres, telefono, correo, instagram, fecha_pago, url_foto, activo FROM afiliados WHERE id_afiliado=?", new String[]{TxtidAfiliado.getText().toString()});
        if (cursor.moveToFirst()) {
            do {
                nombreAfiliado = String.valueOf(cursor.getString(cursor.getColumnIndex("nombres")));
                String photo = String.valueOf(cursor.getString(cursor.getColumnIndex("url_foto")));
                TxtNombreAfiliado.setText(nombreAfiliado);
                x0.e_2.r(this).w(photo).K(DrawableIds.placeholderImage).o(IVfotoAfiliado);
            } while ((cursor.moveToNext()));
            // Set here so that the cobros lookup below, and any later ticket dialog, use the month
            // and year the spinners show now.
            mesSelect = spinmes.getItemAtPosition(spinmes.getSelectedItemPosition()).toString();
            anioSelect = spinyear.getItemAtPosition(spinyear.getSelectedItemPosition()).toString();
            // When several rows share the key, the loop leaves the fields showing the last row
            // read.
            Cursor cursor_ = db.rawQuery("SELECT id_afiliado,fecha,monto,referencia FROM cobros WHERE id_afiliado=? and mes=? and year=? order by id_afiliado desc", new String[]{TxtidAfiliado.getText().toString(), mesSelect, anioSelect});
            if (cursor_.moveToFirst()) {
                do {
                    fecha = String.valueOf(cursor_.getString(cursor_.getColumnIndex("fecha")));
                    TxtFechaPago.setText(fecha);
                    referencia = String.valueOf(cursor_.getString(cursor_.getColumnIndex("referencia")));
                    TxtReferenciaPago.setText(referencia);
                    monto = String.valueOf(cursor_.getString(cursor_.getColumnIndex("monto")));
                    TxtMontoCobrado.setText(monto);
                    BtnGuardar.setVisibility(View.GONE);
                    BtnEditar.setVisibility(View.VISIBLE);
                    Btnreimprimir.setVisibility(View.VISIBLE);
                } while ((cursor_.moveToNext()));
            } else {
                // No payment is stored for this month. The date, reference and amount fields are
                // not cleared, so values typed earlier stay available to save.
                BtnGuardar.setVisibility(View.VISIBLE);
                BtnEditar.setVisibility(View.GONE);
                Btnreimprimir.setVisibility(View.GONE);
            }
            cursor_.close();
        } else{
            // nombreAfiliado is still empty at this point, so the name field is cleared. The save
            // and edit handlers require a name, so they ignore clicks until a known id is entered.
            Toast.makeText(Actividad_Cobros.this, "Ese afiliado no esta registrado en la base de datos", Toast.LENGTH_SHORT).show();
            TxtNombreAfiliado.setText(nombreAfiliado);
        }
        cursor.close();
    }

    /**
     * Chooses between update and insert by checking whether cobros already has a row for the typed
     * id and the current mesSelect and anioSelect. Callers must set both fields first, as the
     * button handlers do. The form texts become the new values, and the month name is converted by
     * mesANumero, so "Marzo" is sent as num_mes "3".
     */
    private void procesarCobro() {
        AdminDatabaseHelper bd_1 = new AdminDatabaseHelper(Actividad_Cobros.this);
        SQLiteDatabase db_1 = bd_1.getReadableDatabase();

        // The enserver column is selected but never read; only whether a row exists matters.
        Cursor cursor = db_1.rawQuery("SELECT id_afiliado,fecha,enserver FROM cobros WHERE id_afiliado=? and mes=? and year=? order by id_afiliado desc", new String[]{TxtidAfiliado.getText().toString(), mesSelect, anioSelect});
        if (cursor.moveToFirst()) {
            do {
                BtnGuardar.setVisibility(View.GONE);
                BtnEditar.setVisibility(View.VISIBLE);
                String mes = mesANumero(mesSelect);
                // This call sits inside the loop, so each matching row opens its own confirmation
                // dialog.
                confirmarEdicionPago(TxtidAfiliado.getText().toString(), mesSelect, anioSelect, TxtMontoCobrado.getText().toString(), TxtFechaPago.getText().toString(), TxtReferenciaPago.getText().toString(), mes);
            } while ((cursor.moveToNext()));
        } else {
            // No row exists for the key, so the payment is inserted as new.
            String mes = mesANumero(mesSelect);
            registrarCobro(TxtidAfiliado.getText().toString(), mesSelect, anioSelect, TxtMontoCobrado.getText().toString(), TxtFechaPago.getText().toString(), TxtReferenciaPago.getText().toString(), mes);
        }
        cursor.close();
    }
    /**
     * Reprints from the stored row, not from the form. The ticket receives the saved date, amount
     * and reference even if the fields on screen were changed. If nothing is stored for the
     * current key, a toast is shown instead.
     */
    private void reimprimirPago(){
        AdminDatabaseHelper bd_ = new AdminDatabaseHelper(Actividad_Cobros.this);
        SQLiteDatabase db_ = bd_.getReadableDatabase();
        String ammount = "", date = "", reference = "";

        Cursor cursor = db_.rawQuery("SELECT id_afiliado,fecha,monto,referencia FROM cobros WHERE id_afiliado=? and mes=? and year=? order by id_afiliado desc", new String[]{TxtidAfiliado.getText().toString(), mesSelect, anioSelect});

            if (cursor.moveToFirst()) {
                do {
                    date = String.valueOf(cursor.getString(cursor.getColumnIndex("fecha")));
                    ammount = String.valueOf(cursor.getString(cursor.getColumnIndex("monto")));
                    reference = String.valueOf(cursor.getString(cursor.getColumnIndex("referencia")));
                    abrirTicketMensual(TxtidAfiliado.getText().toString(), date, TxtNombreAfiliado.getText().toString(), mesSelect, anioSelect, ammount, reference);

                } while ((cursor.moveToNext()));
            } else {
                Toast.makeText(Actividad_Cobros.this, "Pago no registrado, no se puede reimprimir pago no existe" , Toast.LENGTH_LONG).show();

            }
            cursor.close();
       }

    /**
     * Works like cargarDatosAfiliado but skips the cobros lookup. onCreate uses it when another
     * screen has set the origen preference to "afiliados".
     */
    private void cargarAfiliadoBasico() {
        String nombreAfiliado="";
        AdminDatabaseHelper bd                            = new AdminDatabaseHelper(Actividad_Cobros.this);
        SQLiteDatabase db                                  = bd.getReadableDatabase();
        Cursor cursor                                      = db.rawQuery( "SELECT id_afiliado, nombres, telefono, correo, instagram, fecha_pago, url_foto, activo FROM afiliados WHERE id_afiliado=?", new String[]{TxtidAfiliado.getText().toString()} );
        if ( cursor.moveToFirst() )
        {
            do
            {
                nombreAfiliado           = String.valueOf( cursor.getString( cursor.getColumnIndex( "nombres" ) ) );
                String photo             = String.valueOf( cursor.getString( cursor.getColumnIndex( "url_foto"  ) ) );
                TxtNombreAfiliado.setText( nombreAfiliado );
                x0.e_2.r( this ).w( photo ).K( DrawableIds.placeholderImage ).o( IVfotoAfiliado );

            } while ( cursor.moveToNext() );
            // These run after the loop for any affiliate that is found, even one already paid for
            // this month. Saving then still reaches procesarCobro, which detects the stored row
            // and switches to the edit prompt.
            BtnGuardar.setVisibility(View.VISIBLE);
            BtnEditar.setVisibility(View.GONE);
            Btnreimprimir.setVisibility(View.GONE);

        }else{
            // The name stays empty, so the save and edit checks block further action.
            Toast.makeText(Actividad_Cobros.this, "Ese afiliado no esta registrado en la base de datos", Toast.LENGTH_SHORT).show();
            TxtNombreAfiliado.setText(nombreAfiliado);
        }
        cursor.close();

    }
    /**
     * Maps the month names listed in the month spinner to "1" to "12" with no zero padding. The
     * match is case-sensitive. Any other text, including an empty string, falls through to the
     * initial "1". A null argument throws NullPointerException at the switch.
     */
    private String mesANumero(String mes){
        String enumero="1";
        switch(mes){
            case "Enero":enumero = "1"; break;
            case "Febrero":enumero = "2"; break;
            case "Marzo":enumero = "3"; break;
            case "Abril":enumero = "4"; break;
            case "Mayo":enumero = "5"; break;
            case "Junio":enumero = "6"; break;
            case "Julio":enumero = "7"; break;
            case "Agosto":enumero = "8"; break;
            case "Septiembre":enumero = "9"; break;
            case "Octubre":enumero = "10"; break;
            case "Noviembre":enumero = "11"; break;
            case "Diciembre":enumero = "12"; break;
            default:break;
        }
        return enumero;
    }
    private void eliminarCobro(String id_afiliado) {
        // Unlike the save handlers, this path reads the spinners through textoSeleccionado. That
        // returns "" when nothing is selected, so validarDatos can reject the deletion instead of
        // the code failing.
        mesSelect = textoSeleccionado(spinmes);
        anioSelect = textoSeleccionado(spinyear);
        // On invalid input nothing is deleted and the screen stays open; validarDatos has already
        // shown its messages.
        if (!validarDatos(id_afiliado, mesSelect, anioSelect)) {
            return;
        }
        eliminarPagoRemotoYLocal(id_afiliado, mesSelect, anioSelect);
    }
    /**
     * Sends a saved or edited payment to the server with the same fields stored locally, plus
     * idAdmin and idEquipo as usuario_admin. New and edited payments go to the same endpoint.
     * Callers invoke this only after their own checks on suscrito or idAdmin.
     */
    private void enviarCobroRemoto(String id_afiliado, String mes, String year, String monto, String fecha, String referencia, String num_mes) {
        try {
            String uploadId = UUID.randomUUID().toString();
            // The random upload id and the two retries follow the same pattern as the remote
            // delete request.
            new MultipartUploadRequest(this, uploadId, "https://www.servidor-cobros.example/mensualapp/guardarcobro.php")
                    .addParameter("id_afiliado", id_afiliado)
                    .addParameter("mes", mes)
                    .addParameter("year", year)
                    .addParameter("monto", monto)
                    .addParameter("fecha", fecha)
                    .addParameter("referencia", referencia)
                    .addParameter("num_mes", num_mes)
                    .addParameter("id_admin", idAdmin)
                    .addParameter("usuario_admin", idEquipo)
                    .setUtf8Charset()
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {})
                    .startUpload();
        } catch (Exception exc) {
            // A failure to build or start the upload leaves the local row saved and only shows the
            // exception message.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The local insert happens first for every user, so free users can still record payments. Only
     * subscribers whose idAdmin is not "0" or "null" also send the payment to the server.
     */
    private void registrarCobro(String id_afiliado, String mes, String year, String monto, String fecha, String referencia, String num_mes) {
        AdminDatabaseHelper bd = new AdminDatabaseHelper(Actividad_Cobros.this);
        String elEstatus = "no";
        // insertCobro receives "no" as its last value, the same value updateCobro receives on
        // edit.
        bd.insertCobro(id_afiliado, mes, year, monto, fecha, referencia, num_mes, elEstatus);
        // Reprint becomes available at once. BtnGuardar stays visible, so pressing it again goes
        // through procesarCobro, finds the new row and turns into the edit prompt.
        Btnreimprimir.setVisibility(View.VISIBLE);
        if (suscrito.equals("si")) {
            if (!idAdmin.equals("0")) {
                if (!idAdmin.equals("null")) {
                    enviarCobroRemoto(id_afiliado, mes, year, monto, fecha, referencia, num_mes);
                }
            }
        }
        // aqui activando generar ticket
        AlertDialog.Builder builder = new AlertDialog.Builder(Actividad_Cobros.this);
        // The ticket question appears for free and subscribed users alike, even though the reprint
        // button itself is limited to subscribers.
        builder.setTitle("Importante");
        builder.setMessage("¿Generar Ticket? ");
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String ammount = "", date = "", reference = "";

                AdminDatabaseHelper bd_ = new AdminDatabaseHelper(Actividad_Cobros.this);
                SQLiteDatabase db_ = bd_.getReadableDatabase();

                // Reads back the row just inserted, using the id field and mesSelect and
                // anioSelect as they are when Aceptar is pressed.
                Cursor cursor = db_.rawQuery("SELECT id_afiliado,fecha,monto,referencia FROM cobros WHERE id_afiliado=? and mes=? and year=? order by id_afiliado desc", new String[]{TxtidAfiliado.getText().toString(), mesSelect, anioSelect});
                if (cursor.moveToFirst()) {
                    do {
                        date = String.valueOf(cursor.getString(cursor.getColumnIndex("fecha")));
                        ammount = String.valueOf(cursor.getString(cursor.getColumnIndex("monto")));
                        reference = String.valueOf(cursor.getString(cursor.getColumnIndex("referencia")));
                        abrirTicketMensual(TxtidAfiliado.getText().toString(), date, TxtNombreAfiliado.getText().toString(), mesSelect, anioSelect, ammount, reference);

                    } while ((cursor.moveToNext()));
                } else {
                    // Shown only if no row matches the key current at click time.
                    Toast.makeText(Actividad_Cobros.this, "Pago no registrado, no se puede reimprimir pago no existe" , Toast.LENGTH_LONG).show();

                }
                cursor.close();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
        // fin para activar genera ticket
        Toast.makeText(Actividad_Cobros.this, "Se ha guardado el cobro con exito", Toast.LENGTH_SHORT).show();
    }

    //---------------funcion para colocar ceros a la izquierda de la variable---------------------------
    private static String rellenarCeros(String s, int longitud) {
        // Prepends "0" until the length reaches longitud. Longer strings come back unchanged:
        // ("7", 2) gives "07", and ("12", 2) gives "12".
        String cadena = s;
        while (cadena.length() < longitud) {
            cadena = "0" + cadena;
        }
        return cadena;
    }

    /**
     * Deletes the local cobros row for this affiliate, month and year. It uses the application
     * context, so it does not depend on this activity staying alive.
     */
    private void eliminarPagoLocal(String idAfiliado, String mes, String year) {
        Context ctx = getApplicationContext();
        AdminDatabaseHelper bd = new AdminDatabaseHelper(ctx);
        // Deletes the row matching the affiliate, the month name and the year.
        bd.deleteCobro(idAfiliado, mes, year);
    }

    /**
     * With a usable admin id the remote deletion is sent first. In every case the local cobros row
     * is then deleted and the screen moves to Inicio.
     */
    private void eliminarPagoRemotoYLocal(String idAfiliado, String mes, String year) {
        // The remote request is only queued; the local delete that follows does not wait for it.
        if (esIdAdminValido(idAdmin)) {
            eliminarPagoRemoto(idAfiliado, mes, year);
        }
        // The local row is deleted whether or not the remote request was sent or succeeded.
        eliminarPagoLocal(idAfiliado, mes, year);
        // The user is taken to Inicio right after deleting. For free users an interstitial may
        // appear first.
        irAInicio();
    }

    private boolean esIdAdminValido(String idAdminValor) {
        // Rejects null or empty values, "0", and "null" in any letter case. For example, "NULL" is
        // rejected, but "00" is accepted.
        return !TextUtils.isEmpty(idAdminValor) && !"0".equals(idAdminValor) && !"null".equalsIgnoreCase(idAdminValor);
    }

    private void mostrarMensaje(String mensaje) {
        // Uses the application context and a long duration. Several calls in a row, as in
        // validarDatos, queue their toasts one after another.
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    // metodo para determinar la posicion del spinner de mensualidad
    //---------------funcion para posicionar spinner por texto---------------------------
    public static int posicionDeTexto(Spinner spinner, String textoBuscar) {
        // Scans every item without stopping, so the last case-insensitive match wins. With no
        // match it returns 0, the first item. For example, a missing month extra arrives as the
        // text "null" through String.valueOf and selects Enero.
        int posicion = 0;
        String tempItem;

        for (int i = 0; i < spinner.getCount(); i++) {
            tempItem = spinner.getItemAtPosition(i).toString();
            if (tempItem.equalsIgnoreCase(textoBuscar)) {
                posicion = i;
            }
        }
        return posicion;
    }

    private String textoSeleccionado(Spinner spinner) {
        // Returns "" when the spinner has no selection, so callers get an empty value instead of a
        // NullPointerException.
        if (spinner.getSelectedItem() != null) {
            return spinner.getSelectedItem().toString();
        }
        return "";
    }

    private void mostrarAnuncioIntersticial() {
        // Shows the ad only if one is loaded. The full-screen callbacks clear the field after
        // dismissal or a show failure, so each loaded ad is shown at most once.
        if (anuncioIntersticial != null) {
            anuncioIntersticial.show(this);
        }
    }

    private boolean validarDatos(String idAfiliado, String mes, String year) {
        // All three values are checked before returning, so each empty value gets its own toast,
        // followed by a summary toast. Only an empty id also marks the id field with an error.
        boolean valido = true;
        if (TextUtils.isEmpty(idAfiliado)) {
            TxtidAfiliado.setError("ID vacío");
            mostrarMensaje("ID AFILIADO VACÍO");
            valido = false;
        }
        if (TextUtils.isEmpty(mes)) {
            mostrarMensaje("Mes de pago vacío");
            valido = false;
        }
        if (TextUtils.isEmpty(year)) {
            mostrarMensaje("Año de pago vacío");
            valido = false;
        }
        if (!valido) {
            mostrarMensaje("Datos incompletos, verifique");
        }
        return valido;
    }

    //_______________________________________________TICKET DE MENSUALDAD-----------------------------------------------------------------------------
    public void abrirTicketMensual(String id_afiliado, String fecha, String nombre, String MesPago, String yearPagado, String monto_cobro, String referenciaCobro) {
        // Packs the ticket data under fixed keys. var_logo_patch is null unless onCreate found a
        // subscriber with a usable admin id and a non-empty rutalogo.
        Bundle b = new Bundle();
        b.putString("_Id_afiliado", id_afiliado);
        b.putString("_fecha_pago_exacto", fecha);
        b.putString("_nombre_afiliado", nombre);
        b.putString("_Mes_Pago", MesPago);
        b.putString("_Year_Pago", yearPagado);
        b.putString("_monto", monto_cobro);
        b.putString("_referencia", referenciaCobro);
        b.putString("_Mes_Pago", MesPago);
        b.putString("empresa", empresa);
        b.putString("var_logo_patch", var_logo_patch);
        Intent intent = new Intent(Actividad_Cobros.this, Actividad_Ticket_Mensual.class);
        // If a ticket activity is already in the task, the activities above it are cleared and
        // that instance is reused instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Starts an asynchronous interstitial load. anuncioIntersticial is set only in the success
     * callback, so calling mostrarAnuncioIntersticial before the load finishes shows nothing.
     */
    public void cargarAnuncio(){
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        setLoadedAd(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ads", loadAdError.getMessage());
                        // With no ad loaded, irAInicio navigates without showing one.
                        anuncioIntersticial = null;
                    }

                    // A helper on the callback object. It stores the ad and attaches full-screen
                    // callbacks that release the reference once the ad has been used.
                    public void setLoadedAd(@NonNull InterstitialAd interstitialAd) {
                        Log.i("ads", "onAdLoaded");
                        anuncioIntersticial = interstitialAd;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                anuncioIntersticial = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                anuncioIntersticial = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    public void irAInicio() {
        // Only users whose flag is "no" get the interstitial. show is called just before starting
        // Inicio, and this activity is not finished, so it stays on the back stack.
        if (suscrito.equals("no")) {
            mostrarAnuncioIntersticial();
        }
        startActivity(new Intent(Actividad_Cobros.this, Actividad_Inicio.class));
    }
    public void irACompras(){
        // Opens the purchase screen without finishing this one, so Back returns to the payment
        // form.
        startActivity(new Intent(Actividad_Cobros.this, Actividad_Compras_En_App.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutPrestamos);

        if(suscrito.equals("no")) {
            cargarAnuncio();
        }

        // The banner loads for every user, whatever the subscription flag.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(ViewIds.cobroAdView);
        mAdView.loadAd( adRequest );

        spinmes            = findViewById(ViewIds.cobroMes);
        spinyear           = findViewById(ViewIds.cobroYear);
        TxtidAfiliado      = findViewById(ViewIds.cobroIdAfiliado);
        TxtNombreAfiliado  = findViewById(ViewIds.cobroNombreAfiliado);
        TxtReferenciaPago  = findViewById(ViewIds.cobroReferencia);
        TxtFechaPago       = findViewById(ViewIds.cobroFechaPago);
        IVfotoAfiliado     = findViewById( ViewIds.cobroFoto);
        Btnreimprimir      = findViewById(ViewIds.cobroReimprimir);
        BtnGuardar         = findViewById(ViewIds.cobroGuardar);
        BtnEditar          = findViewById(ViewIds.cobroEditar);
        // Edit and reprint start hidden. cargarDatosAfiliado or cargarAfiliadoBasico sets the
        // final visibility once an affiliate is loaded.
        BtnEditar.setVisibility( View.GONE );
        Btnreimprimir.setVisibility( View.GONE );
        BtneliminarCobro   = findViewById(ViewIds.cobroEliminar);
        TxtMontoCobrado    = findViewById(ViewIds.cobroMonto);


        // **********************para obtener la fecha actual******************************************
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSS");
        // Only the leading yyyyMMdd characters of this string are used. The substrings below take
        // the year from positions 0 to 3, the month from 4 to 5 and the day from 6 to 7.
        String formatteDate = dateFormat.format(new Date());
         // **************************admin********************************************************
        SharedPreferences prefE = this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // These reads replace the field defaults. Every later check on suscrito and idAdmin in
        // this screen uses the stored values.
        suscrito = prefE.getString("suscrito", "no");
        idAdmin = prefE.getString("id_admin", "0");
        idEquipo = prefE.getString("id_equipo", "");
        rutaLogo = prefE.getString("rutalogo", "");
        empresa = prefE.getString("empresa", "");
        String _origen = prefE.getString("origen", "principal");
        // The default "0000000" is not empty. So when origen is "afiliados" but no id was stored,
        // the affiliate lookup still runs with that id.
        String _idAfi = prefE.getString("id_afiliado", "0000000");
         // ********************para guardar datos del logo*****************************************
        if(suscrito.equals("si")) {
            if (!idAdmin.equals("0")) {
                if (!idAdmin.equals("null")) {
                    if (!rutaLogo.isEmpty()) {

                        var_logo_patch = rutaLogo;
                    }
                }
            }
        }

        String year = formatteDate.substring(0, 4);       // year
        String mese = formatteDate.substring(4, 6);    // mes
        String diam = formatteDate.substring(6, 8);    // dia

        String[] items   = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
        // Only the years listed here can be chosen. If the current year is not listed, no year
        // line below matches and the spinner keeps its first item.
        String[] anios   = {"2018","2019","2020","2021","2022","2023","2024","2025","2026","2027","2028","2029","2030"};

        spinmes.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items));
        spinyear.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, anios));

        //Esto es para seleccionar el items que uno quiere del spinner
        if (mese.equals("01"))spinmes.setSelection(posicionDeTexto(spinmes,"Enero"));
        // Each line compares the two-digit current month with one value, so at most one of these
        // calls changes the selection.
        if (mese.equals("02"))spinmes.setSelection(posicionDeTexto(spinmes,"Febrero"));
        if (mese.equals("03"))spinmes.setSelection(posicionDeTexto(spinmes,"Marzo"));
        if (mese.equals("04"))spinmes.setSelection(posicionDeTexto(spinmes,"Abril"));
        if (mese.equals("05"))spinmes.setSelection(posicionDeTexto(spinmes,"Mayo"));
        if (mese.equals("06"))spinmes.setSelection(posicionDeTexto(spinmes,"Junio"));
        if (mese.equals("07"))spinmes.setSelection(posicionDeTexto(spinmes,"Julio"));
        if (mese.equals("08"))spinmes.setSelection(posicionDeTexto(spinmes,"Agosto"));
        if (mese.equals("09"))spinmes.setSelection(posicionDeTexto(spinmes,"Septiembre"));
        if (mese.equals("10"))spinmes.setSelection(posicionDeTexto(spinmes,"Octubre"));
        if (mese.equals("11"))spinmes.setSelection(posicionDeTexto(spinmes,"Noviembre"));
        if (mese.equals("12"))spinmes.setSelection(posicionDeTexto(spinmes,"Diciembre"));
        // As with the months, at most one year line matches the current year.
        if (year.equals("2018"))spinyear.setSelection(posicionDeTexto(spinyear,"2018"));
        if (year.equals("2019"))spinyear.setSelection(posicionDeTexto(spinyear,"2019"));
        if (year.equals("2020"))spinyear.setSelection(posicionDeTexto(spinyear,"2020"));
        if (year.equals("2021"))spinyear.setSelection(posicionDeTexto(spinyear,"2021"));
        if (year.equals("2022"))spinyear.setSelection(posicionDeTexto(spinyear,"2022"));
        if (year.equals("2023"))spinyear.setSelection(posicionDeTexto(spinyear,"2023"));
        if (year.equals("2024"))spinyear.setSelection(posicionDeTexto(spinyear,"2024"));
        if (year.equals("2025"))spinyear.setSelection(posicionDeTexto(spinyear,"2025"));
        if (year.equals("2026"))spinyear.setSelection(posicionDeTexto(spinyear,"2026"));
        if (year.equals("2027"))spinyear.setSelection(posicionDeTexto(spinyear,"2027"));
        if (year.equals("2028"))spinyear.setSelection(posicionDeTexto(spinyear,"2028"));
        if (year.equals("2029"))spinyear.setSelection(posicionDeTexto(spinyear,"2029"));
        if (year.equals("2030"))spinyear.setSelection(posicionDeTexto(spinyear,"2030"));

        //para recuperar el id y posicionar mes y año automaticamente
        try {
            // Extras, when present, override the date defaults. mes and year are matched as text,
            // and a missing value falls back to the first item through posicionDeTexto.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String idAfiliado = extras.getString("id");
                String mesPago         = extras.getString("mes");
                spinmes.setSelection(posicionDeTexto(spinmes,String.valueOf(mesPago)));
                String yearPago        = extras.getString("year");
                spinyear.setSelection(posicionDeTexto(spinyear,String.valueOf(yearPago)));
                // asigno el id
                TxtidAfiliado.setText(idAfiliado);
            } else {
                TxtidAfiliado.setText("");
            }
            // Data is loaded only for a non-empty id. A null id from the extras leaves the field
            // empty, because TextView shows null text as empty.
            if (!TxtidAfiliado.getText().toString().isEmpty()) {
                // aqui cargo todos los datos
                cargarDatosAfiliado();
            }
        } catch (NullPointerException npe) {
            // A NullPointerException anywhere in this block only resets the id field. Selections
            // and fields set before it keep their values.
            TxtidAfiliado.setText("");
        }

        // The id from preferences replaces any id from the extras. cargarAfiliadoBasico then sets
        // the buttons again, showing save even if this month is already paid.
        if (_origen.equals("afiliados")) {
            TxtidAfiliado.setText(_idAfi);

            if (!TxtidAfiliado.getText().toString().isEmpty()) {
                // aqui cargo todos los datos
                cargarAfiliadoBasico();
                // aqui cambio  el origen a principal para que en el prox no ocurra nuevamente
                SharedPreferences.Editor editor = prefE.edit();
                editor.putString("origen", "principal");
                // apply writes to disk in the background, while the in-memory preference changes
                // right away.
                editor.apply();

            }
        }
        // aqui para permitir colocar la fecha ********************************************************************
        //PARA SELECCIONAR UNA FECHA EN EL CAMPO DE FECHA DE pago---------------
        TxtFechaPago.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the picker opens so that it does not cover the
                // dialog.
                InputMethodManager imm = (InputMethodManager)getSystemService( Activity.INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
                // Obtener Fecha Actual
                final Calendar c    = Calendar.getInstance();
                // The picker always opens on today's date, not on the date already in the field.
                final int anio      = c.get( Calendar.YEAR );
                final int mes       = c.get(Calendar.MONTH);
                final int dia       = c.get(Calendar.DAY_OF_MONTH);
                // Lanzar selector de fecha
                DatePickerDialog recogerFecha = new DatePickerDialog( Actividad_Cobros.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Esto se ejecuta cuando el usuario pulsa en aceptar del selector de fecha
                        // Mostrar fecha seleccionada en campo fecha
                        String diaTmp  = rellenarCeros(String.valueOf( dayOfMonth ),2 );
                        // DatePicker months start at 0, hence the +1. For example, day 5 of month
                        // index 2 becomes "05-03-" followed by the year.
                        String mesTmp  = rellenarCeros(String.valueOf( month + 1 ),2 );
                        // The resulting dd-MM-yyyy text is the fecha saved to cobros, sent to the
                        // server and printed on the ticket.
                        String fecha = diaTmp+"-"+mesTmp+"-"+ year;
                        TxtFechaPago.setText( fecha );
                    }
                }, anio, mes, dia  );
                recogerFecha.show();
            }
        } );



//-----------AQUI PARA GUARDAR PAGO DE LA MENSUALIDAD DEL USUARIO-------------------------------------------------------
        // ----------------btn_guardar cobro--------------------------------------------------------------------------
        BtnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five fields must be non-empty. If any is empty, the click does nothing and
                // shows no message.
                if (!TxtidAfiliado.getText().toString().isEmpty()) {
                    if (!TxtNombreAfiliado.getText().toString().isEmpty()) {
                        if (!TxtMontoCobrado.getText().toString().isEmpty()) {
                            if (!TxtReferenciaPago.getText().toString().isEmpty()) {
                                if (!TxtFechaPago.getText().toString().isEmpty()) {
                                    // The spinners are reread at click time so that procesarCobro
                                    // checks the month and year shown now.
                                    mesSelect = spinmes.getItemAtPosition( spinmes.getSelectedItemPosition() ).toString();
                                    anioSelect = spinyear.getItemAtPosition( spinyear.getSelectedItemPosition() ).toString();
                                    procesarCobro();
                                }
                            }
                        }
                    }
                }
            }
        });

        // ----------------btn_editar--------------------------------------------------------------------------
        BtnEditar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks and call as the save button. procesarCobro chooses insert or edit
                // from the stored row, not from which button was pressed.
                if (!TxtidAfiliado.getText().toString().isEmpty()) {
                    if (!TxtNombreAfiliado.getText().toString().isEmpty()) {
                        if (!TxtMontoCobrado.getText().toString().isEmpty()) {
                            if (!TxtReferenciaPago.getText().toString().isEmpty()) {
                                if (!TxtFechaPago.getText().toString().isEmpty()) {
                                    mesSelect = spinmes.getItemAtPosition( spinmes.getSelectedItemPosition() ).toString();
                                    anioSelect = spinyear.getItemAtPosition( spinyear.getSelectedItemPosition() ).toString();
                                    procesarCobro();
                                }
                            }
                        }
                    }
                }
            }
        } );

        // ----------------btn_reimprimir--------------------------------------------------------------------------
        Btnreimprimir.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reprinting is for subscribers only. Everyone else gets a toast and is sent to
                // the purchase screen before any field is checked.
                if (suscrito.equals("si")) {
                    if (!TxtidAfiliado.getText().toString().isEmpty()) {
                        if (!TxtNombreAfiliado.getText().toString().isEmpty()) {
                            if (!TxtMontoCobrado.getText().toString().isEmpty()) {
                                if (!TxtReferenciaPago.getText().toString().isEmpty()) {
                                    if (!TxtFechaPago.getText().toString().isEmpty()) {
                                        mesSelect = spinmes.getItemAtPosition( spinmes.getSelectedItemPosition() ).toString();
                                        anioSelect = spinyear.getItemAtPosition( spinyear.getSelectedItemPosition() ).toString();
                                        reimprimirPago();
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // significa que es gratis y no dejara
                    Toast.makeText(Actividad_Cobros.this, "Opcion PREMIUM. Suscribete", Toast.LENGTH_LONG).show();
                    irACompras();
                }
            }
        } );

        // ---------------------------------para desenfocar editText---------------------------
        TxtidAfiliado.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                // Leaving the id field with text reloads the affiliate and this month's payment.
                // Gaining focus does nothing.
                if (!hasFocus) {
                    if(!TxtidAfiliado.getText().toString().isEmpty()) {
                        cargarDatosAfiliado();
                    }
                }
            }
        } );
        // btn_eliminar pago----------------------------------
        BtneliminarCobro.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // The deletion must be confirmed first, and the dialog cannot be dismissed without
                // choosing a button.
                AlertDialog.Builder builder = new AlertDialog.Builder(Actividad_Cobros.this);
                builder.setTitle("Importante");
                builder.setMessage("¿ Borrar este Pago ?");
                builder.setCancelable(false);
                builder.setPositiveButton("Si Eliminar de la DB", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the id is passed; eliminarCobro reads the month and year from the
                        // spinners again and validates all three.
                        eliminarCobro(TxtidAfiliado.getText().toString());
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
            }
        });
    }
}
