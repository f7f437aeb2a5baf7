/*
 * Exercises the payment screen for member 77 in Marzo 2025: saving a month, editing it, reprinting
 * its ticket, deleting it, and for a registered subscriber copying it to the server's cobros.txt.
 * abrirCobro inserts the member and opens the screen with the id, mes and year extras. cobro reads
 * the stored row for that same key back as one pipe-joined string, or null when there is none, so
 * a whole row is compared in one assertion. pulsar clicks an alert button by its label, and
 * AjustesTest also uses abrirCobro.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CobrosTest {

    /**
     * foto becomes the member's photo uri; tests that do not look at the photo pass an empty
     * string.
     */
    static Actividad_Cobros abrirCobro(String foto) throws Exception {
        new AdminDatabaseHelper(Pantallas.contexto()).insertAfiliado("77", "Ana Perez", "555", "a@b.c", "", "01-03-2025", foto, "Si", "no");
        return Pantallas.abrir(new Intent(Pantallas.contexto(), Actividad_Cobros.class)
                .putExtra("id", "77").putExtra("mes", "Marzo").putExtra("year", "2025"));
    }

    private static String cobro() {
        try (Cursor c = new AdminDatabaseHelper(Pantallas.contexto()).getReadableDatabase()
                .rawQuery("SELECT monto, referencia, fecha, num_mes FROM cobros WHERE id_afiliado='77' AND mes='Marzo' AND year='2025'", null)) {
            // Joins monto, referencia, fecha and num_mes, for example 30|REF-1|05-03-2025|3.
            return c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) : null;
        }
    }

    private static void escribir(Actividad_Cobros cobros, int id, String texto) {
        ((TextView) cobros.findViewById(id)).setText(texto);
    }

    private static void pulsar(String boton) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button's label is compared, so any label that is not on it clicks the
        // negative button.
        int cual = dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals(boton) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
        dialogo.getButton(cual).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesMonthAndOpensItsTicket() throws Exception {
        // A 3 by 7 PNG is used as the member photo, and a height of 7 shows it was loaded.
        File foto = new File(Pantallas.contexto().getFilesDir(), "ana.png");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(3, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Actividad_Cobros cobros = abrirCobro(Uri.fromFile(foto).toString());
        assertEquals("Ana Perez", ((TextView) cobros.findViewById(ViewIds.cobroNombreAfiliado)).getText().toString());
        ImageView imagen = cobros.findViewById(ViewIds.cobroFoto);
        Pantallas.esperar(() -> ((BitmapDrawable) imagen.getDrawable()).getBitmap().getHeight() == 7);

        escribir(cobros, ViewIds.cobroMonto, "30");
        escribir(cobros, ViewIds.cobroReferencia, "REF-1");
        // With no payment date yet, saving stores no row and opens no dialog.
        cobros.findViewById(ViewIds.cobroGuardar).performClick();
        assertNull(cobro());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        cobros.findViewById(ViewIds.cobroFechaPago).performClick();
        DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March and the field reads 05-03-2025.
        selector.getDatePicker().updateDate(2025, 2, 5);
        selector.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-2025", ((TextView) cobros.findViewById(ViewIds.cobroFechaPago)).getText().toString());

        cobros.findViewById(ViewIds.cobroGuardar).performClick();
        // The stored row holds num_mes 3 for Marzo.
        assertEquals("30|REF-1|05-03-2025|3", cobro());
        assertEquals("¿Generar Ticket? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pulsar("Aceptar");
        Actividad_Ticket_Mensual ticket = Pantallas.siguiente(cobros);
        assertEquals(Arrays.asList("77", "Ana Perez", "Marzo", "2025", "30", "REF-1", "05-03-2025", "Administrador Mensualidades", "Compartir"),
                Pantallas.textos(ticket.findViewById(android.R.id.content)));
    }

    @Test
    public void secondSaveEditsOnlyForSubscribers() throws Exception {
        // The existing row makes the screen open on a month already charged, showing its stored
        // reference.
        new AdminDatabaseHelper(Pantallas.contexto()).insertCobro("77", "Marzo", "2025", "30", "05-03-2025", "REF-1", "3", "no");
        Actividad_Cobros cobros = abrirCobro("");
        assertEquals("REF-1", ((TextView) cobros.findViewById(ViewIds.cobroReferencia)).getText().toString());
        escribir(cobros, ViewIds.cobroMonto, "45");
        cobros.findViewById(ViewIds.cobroEditar).performClick();
        assertEquals("ESTE MES SE COBRO CON ANTERIORIDAD  ¿Desea editar el pago con estos datos? ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the edit as a non-subscriber leaves the amount at 30 and leads to the
        // purchase screen; reprinting is held back the same way.
        pulsar("Si editar");
        assertEquals("30|REF-1|05-03-2025|3", cobro());
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(cobros).getClass());
        cobros.findViewById(ViewIds.cobroReimprimir).performClick();
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(cobros).getClass());

        Pantallas.preferencia("suscrito", "si");
        // The same intent is reopened once the subscriber preference is set, and this time the
        // edit to 45 is stored and reprinted.
        cobros = Pantallas.abrir(cobros.getIntent());
        escribir(cobros, ViewIds.cobroMonto, "45");
        cobros.findViewById(ViewIds.cobroEditar).performClick();
        pulsar("Si editar");
        assertEquals("45|REF-1|05-03-2025|3", cobro());
        cobros.findViewById(ViewIds.cobroReimprimir).performClick();
        Actividad_Ticket_Mensual ticket = Pantallas.siguiente(cobros);
        assertEquals("45", ((TextView) ticket.findViewById(ViewIds.ticketMonto)).getText().toString());
    }

    @Test
    public void deleteWithoutLoginRemovesRowAndGoesHome() throws Exception {
        new AdminDatabaseHelper(Pantallas.contexto()).insertCobro("77", "Marzo", "2025", "30", "05-03-2025", "REF-1", "3", "no");
        Actividad_Cobros cobros = abrirCobro("");
        cobros.findViewById(ViewIds.cobroEliminar).performClick();
        pulsar("Si Eliminar de la DB");
        assertNull(cobro());
        assertEquals(Actividad_Inicio.class, Pantallas.siguiente(cobros).getClass());
    }

    @Test
    public void subscriberPaymentReachesServerAsTypedAndDeleteRemovesItEverywhere() throws Exception {
        // A registered subscriber's save also goes to the server; the reference has non-ASCII
        // characters to check they arrive unchanged as UTF-8.
        String id = Pantallas.suscriptorRegistrado("cobros" + System.nanoTime() + "@gym.example", "Gym");
        Actividad_Cobros cobros = abrirCobro("");
        escribir(cobros, ViewIds.cobroMonto, "30");
        escribir(cobros, ViewIds.cobroReferencia, "Depósito Nº 12");
        escribir(cobros, ViewIds.cobroFechaPago, "05-03-2025");
        cobros.findViewById(ViewIds.cobroGuardar).performClick();
        File remotos = new File(System.getProperty("mensualapp.data"), id + "/cobros.txt");
        Pantallas.esperar(() -> remotos.length() > 0);
        // The remote line holds id;num_mes;mes;year;monto;fecha;referencia.
        assertEquals("77;3;Marzo;2025;30;05-03-2025;Depósito Nº 12\n", new String(Files.readAllBytes(remotos.toPath()), StandardCharsets.UTF_8));

        cobros.findViewById(ViewIds.cobroEliminar).performClick();
        pulsar("Si Eliminar de la DB");
        assertNull(cobro());
        assertEquals(Actividad_Inicio.class, Pantallas.siguiente(cobros).getClass());
        // Deleting leaves the remote line in place with an eliminado field added rather than
        // removing it.
        String eliminado = "77;3;Marzo;2025;30;05-03-2025;Depósito Nº 12;eliminado\n";
        Pantallas.esperar(() -> eliminado.equals(new String(readAll(remotos), StandardCharsets.UTF_8)));

        // A later sync must leave cobros.txt as it was; afiliados.txt appearing shows the sync
        // reached the server.
        Actividad_Sincronizar sincronizar = Pantallas.abrir(Actividad_Sincronizar.class);
        sincronizar.findViewById(R.id.sincronizarBoton).performClick();
        File afiliados = new File(remotos.getParentFile(), "afiliados.txt");
        Pantallas.esperar(afiliados::isFile);
        assertEquals(eliminado, new String(Files.readAllBytes(remotos.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Turns IOException into AssertionError so the read can be used inside the wait condition,
     * which has no throws clause.
     */
    private static byte[] readAll(File archivo) {
        try {
            return Files.readAllBytes(archivo.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
