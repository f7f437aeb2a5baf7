/*
 * Robolectric tests for the sync screen, which sends rows not yet on the server to a registered
 * subscriber's folder on the server replacement. One test checks what gets sent and how the
 * buttons behave while it runs. The other checks the non-subscriber and not-logged-in paths, where
 * nothing is sent. suscriptorRegistrado here is also reused by RestaurarTest to get a subscriber
 * folder.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SincronizarTest {

    /** Registers a new admin on the server replacement and logs in as a subscriber; returns its data folder. */
    static File suscriptorRegistrado() throws Exception {
        // The folder is named by the new admin id, under the "mensualapp.data" system property.
        return new File(System.getProperty("mensualapp.data"), Pantallas.suscriptorRegistrado("sync" + System.nanoTime() + "@gym.example", "Gym"));
    }

    @Test
    public void syncSendsUnsentAffiliatesThenPayments() throws Exception {
        File carpeta = suscriptorRegistrado();
        AdminDatabaseHelper db = new AdminDatabaseHelper(Pantallas.contexto());
        // Affiliate 5 has a null photo and its payment has a null enserver. Both count as unsent.
        // The rows for 6, marked "si", are not sent.
        db.insertAfiliado("5", "Ana Ruiz", "555", "ana@x.example", "@ana", "01-03-2024", null, "si", "no");
        db.insertAfiliado("6", "Ya Enviado", "1", "e", "i", "01-01-2024", "f", "si", "si");
        db.insertCobro("5", "Marzo", "2024", "20", "05-03-2024", "R1", "3", null);
        db.insertCobro("6", "Enero", "2024", "9", "05-01-2024", "R0", "1", "si");
        Actividad_Sincronizar pantalla = Pantallas.abrir(Actividad_Sincronizar.class);
        TextView estado = pantalla.findViewById(R.id.sincronizarEstado);

        pantalla.findViewById(R.id.sincronizarBoton).performClick();
        // Both buttons are disabled from the click until the success status appears. They are then
        // enabled again.
        assertFalse(pantalla.findViewById(R.id.sincronizarBoton).isEnabled());
        assertFalse(pantalla.findViewById(R.id.sincronizarRestaurar).isEnabled());
        Pantallas.esperar(() -> estado.getText().toString().equals("Datos enviados con exito"));
        assertTrue(pantalla.findViewById(R.id.sincronizarBoton).isEnabled());
        assertTrue(pantalla.findViewById(R.id.sincronizarRestaurar).isEnabled());
        File cobros = new File(carpeta, "cobros.txt");
        // Waits for the payments file itself before reading it, rather than taking the status text
        // as proof that the file is written.
        Pantallas.esperar(cobros::isFile);
        // A null column is sent as the text "null"; rows already on the server stay home.
        assertEquals("5;Ana Ruiz;555;ana@x.example;@ana;01-03-2024;null;si\n", Files.readString(new File(carpeta, "afiliados.txt").toPath()));
        assertEquals("5;3;Marzo;2024;20;05-03-2024;R1\n", Files.readString(cobros.toPath()));
    }

    @Test
    public void nonSubscriberGoesToPurchaseAndNoLoginDoesNothing() throws Exception {
        // No "suscrito" preference, so sync shows the subscriber-only message and opens the
        // purchase screen.
        Actividad_Sincronizar pantalla = Pantallas.abrir(Actividad_Sincronizar.class);
        pantalla.findViewById(R.id.sincronizarBoton).performClick();
        assertEquals("Esta funcion es solo para suscriptores", ShadowToast.getTextOfLatestToast());
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(pantalla).getClass());

        // Subscribed but not logged in, there is no admin id. Both buttons then do nothing: they
        // stay enabled, no status is shown and no screen is started.
        Pantallas.preferencia("suscrito", "si");
        pantalla = Pantallas.abrir(Actividad_Sincronizar.class);
        pantalla.findViewById(R.id.sincronizarBoton).performClick();
        pantalla.findViewById(R.id.sincronizarRestaurar).performClick();
        assertTrue(pantalla.findViewById(R.id.sincronizarBoton).isEnabled());
        assertEquals("", ((TextView) pantalla.findViewById(R.id.sincronizarEstado)).getText().toString());
        assertNull(shadowOf(pantalla).getNextStartedActivity());
    }
}
