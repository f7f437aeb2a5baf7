/*
 * Tests for restoring the database from a backup file, picked through the restore screen's confirm
 * dialog and file chooser. One test gets the backup from the server through the sync screen. The
 * other writes backup files by hand to show which tables get replaced. Results are checked by
 * querying the app's SQLite tables directly.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RestaurarTest {

    /**
     * Runs raw SQL on the app database and joins each row's columns with ";". A NULL column comes
     * out as "null", because String.join writes a null element that way.
     */
    private static List<String> filas(String sql) {
        List<String> filas = new ArrayList<>();
        try (Cursor c = new AdminDatabaseHelper(Pantallas.contexto()).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                List<String> campos = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) campos.add(c.getString(i));
                filas.add(String.join(";", campos));
            }
        }
        return filas;
    }

    /** Opens the restore screen, confirms with the given button and, on "Si Restaurar", picks the file. */
    private static TextView restaurar(int boton, File respaldo) throws Exception {
        Actividad_RestaurarSd pantalla = Pantallas.abrir(Actividad_RestaurarSd.class);
        pantalla.findViewById(R.id.restaurarBoton).performClick();
        // The confirm button is clicked on the latest alert dialog. Idling the main looper lets
        // the click's work run before the chooser intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (respaldo != null) {
            // Only on confirm does the screen start a file chooser. The test answers it with
            // RESULT_OK and a file URI, as the system picker would.
            Intent selector = shadowOf(pantalla).getNextStartedActivity();
            shadowOf(pantalla).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(respaldo)));
        }
        return pantalla.findViewById(R.id.restaurarEstado);
    }

    @Test
    public void serverBackupReplacesBothTables() throws Exception {
        // Writes the subscriber's server files in the server's own line format. The local
        // affiliate "Viejo" and its payment must be gone after the restore.
        File carpeta = SincronizarTest.suscriptorRegistrado();
        carpeta.mkdirs();
        Files.writeString(new File(carpeta, "afiliados.txt").toPath(), "7;Ana Ruiz;555;ana@x.example;@ana;01-03-2024;foto.jpg;si\n");
        Files.writeString(new File(carpeta, "cobros.txt").toPath(), "7;3;Marzo;2024;20;05-03-2024;R1\n7;1;Enero;2024;9;05-01-2024;R0;eliminado\n");
        AdminDatabaseHelper db = new AdminDatabaseHelper(Pantallas.contexto());
        db.insertAfiliado("1", "Viejo", "1", "c", "i", "01-01-2023", "f", "si", "si");
        db.insertCobro("1", "Enero", "2023", "5", "01-01-2023", "R", "1", "si");
        Actividad_Sincronizar sincronizar = Pantallas.abrir(Actividad_Sincronizar.class);
        sincronizar.findViewById(R.id.sincronizarRestaurar).performClick();
        // Unlike the sync button, restore-from-server leaves both buttons enabled while it
        // connects.
        assertEquals("Conectando por favor espere..", ((TextView) sincronizar.findViewById(R.id.sincronizarEstado)).getText().toString());
        assertTrue(sincronizar.findViewById(R.id.sincronizarRestaurar).isEnabled() && sincronizar.findViewById(R.id.sincronizarBoton).isEnabled());
        // The server's outbox folder lies under the "mensualapp.data" system property. The backup
        // sent for this admin is found by the "respaldo-<id>-" prefix, and the test waits until
        // that file exists.
        File outbox = new File(System.getProperty("mensualapp.data"), "outbox");
        String prefijo = "respaldo-" + carpeta.getName() + "-";
        Pantallas.esperar(() -> outbox.listFiles((d, n) -> n.startsWith(prefijo)).length > 0);

        TextView estado = restaurar(AlertDialog.BUTTON_POSITIVE, outbox.listFiles((d, n) -> n.startsWith(prefijo))[0]);
        assertEquals("Base Datos Restaurada con exito", estado.getText().toString());
        // The restored affiliate row replaces the old one, and its enserver is "no".
        assertEquals(List.of("7;Ana Ruiz;555;ana@x.example;@ana;01-03-2024;foto.jpg;si;no"),
                filas("SELECT id_afiliado,nombres,telefono,correo,instagram,fecha_pago,url_foto,activo,enserver FROM afiliados"));
        // The deleted payment is left out of the backup; num_mes, second in the file, lands in its column.
        assertEquals(List.of("7;3;Marzo;2024;20;05-03-2024;R1;no"),
                filas("SELECT id_afiliado,num_mes,mes,year,monto,fecha,referencia,enserver FROM cobros"));
    }

    @Test
    public void onlyTablesWithAHeaderAreReplacedAndCancelKeepsAll() throws Exception {
        AdminDatabaseHelper db = new AdminDatabaseHelper(Pantallas.contexto());
        db.insertAfiliado("1", "Queda", "1", "c", "i", "01-01-2023", "f", "si", "si");
        db.insertCobro("1", "Enero", "2023", "5", "01-01-2023", "R", "1", "si");
        File respaldo = File.createTempFile("respaldo", ".txt");
        // The file has only a "cobros" header, so only the payments table is replaced. The "Queda"
        // affiliate stays.
        Files.writeString(respaldo.toPath(), "cobros\n1;2;Febrero;2023;6;01-02-2023;R2\n");

        // Cancelling writes the message and leaves the Enero payment in place.
        assertEquals("Respaldo cancelado por el usuario", restaurar(AlertDialog.BUTTON_NEGATIVE, null).getText().toString());
        assertEquals(1, filas("SELECT * FROM cobros WHERE mes='Enero'").size());

        assertEquals("Base Datos Restaurada con exito", restaurar(AlertDialog.BUTTON_POSITIVE, respaldo).getText().toString());
        assertEquals(List.of("1;Queda"), filas("SELECT id_afiliado,nombres FROM afiliados"));
        // The restored payment takes num_mes from its second field, and its enserver is "no".
        assertEquals(List.of("1;2;Febrero;no"), filas("SELECT id_afiliado,num_mes,mes,enserver FROM cobros"));

        // A short affiliate line stops the restore there, and its error stays on screen.
        Files.writeString(respaldo.toPath(), "afiliados\n2;Corto\ncobros\n1;3;Marzo;2023;7;01-03-2023;R3\n");
        // Only the start of the error text is checked, so any detail after it may vary.
        assertTrue(restaurar(AlertDialog.BUTTON_POSITIVE, respaldo).getText().toString().startsWith("Error al leer fichero desde tarjeta SD"));
    }
}
