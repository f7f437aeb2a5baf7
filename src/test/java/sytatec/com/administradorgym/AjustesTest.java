/*
 * Drives the settings screen under Robolectric and checks three things: what it shows from stored
 * preferences, how its save and logo buttons behave for a non-subscriber, and how a subscriber's
 * company, device id and logo reach the server data directory and come back. Each subscriber test
 * first calls sesion with an address made unique by System.nanoTime, so accounts kept in the
 * shared server data never clash. The server's stored state is read as files under the directory
 * named by the mensualapp.data system property. One test overwrites admins.txt for a moment and
 * puts its bytes back in a finally block.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

    /** Registers an admin on the server and stores a logged-in subscriber session for it. */
    private static String sesion(String email) throws Exception {
        // The returned id is what per-account paths are built from, such as id + "/logo" in the
        // logo test.
        String id = Pantallas.suscriptorRegistrado(email, "Gimnasio Sur");
        // The logeado and id_equipo preferences are written after registration; id_equipo gives
        // the device field the starting value Caja 1, which the save test then changes to Caja 2.
        Pantallas.preferencia("logeado", "Si");
        Pantallas.preferencia("id_equipo", "Caja 1");
        return id;
    }

    /**
     * No sesion call here, so the screen runs for a user who is not a subscriber.
     */
    @Test
    public void showsPreferencesAndSendsNonSubscriberToPurchase() throws Exception {
        // The three preferences seed the email, device and company fields checked just below.
        Pantallas.preferencia("email", "socio@gym.example");
        Pantallas.preferencia("id_equipo", "Caja 1");
        Pantallas.preferencia("empresa", "Gimnasio Sur");
        Actividad_Ajustes ajustes = Pantallas.abrir(Actividad_Ajustes.class);
        assertEquals("socio@gym.example", ((TextView) ajustes.findViewById(R.id.ajustesEmail)).getText().toString());
        assertEquals("Caja 1", ((TextView) ajustes.findViewById(R.id.ajustesEquipo)).getText().toString());
        TextView empresa = ajustes.findViewById(R.id.ajustesEmpresa);
        assertEquals("Gimnasio Sur", empresa.getText().toString());

        // With nothing edited, the save is refused by a toast before any subscription check takes
        // place.
        ajustes.findViewById(R.id.ajustesGuardar).performClick();
        assertEquals("No haz realizado cambio en id equipo o empresa.", ShadowToast.getTextOfLatestToast());
        // Changing only the company is enough to pass the no-change check; the user has no
        // subscription, so the save leads to the purchase screen instead.
        empresa.setText("Gimnasio Norte");
        ajustes.findViewById(R.id.ajustesGuardar).performClick();
        assertEquals("Esta función es solo para suscriptores", ShadowToast.getTextOfLatestToast());
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(ajustes).getClass());
        // The logo button is held back the same way for a non-subscriber.
        ajustes.findViewById(R.id.ajustesLogoBoton).performClick();
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(ajustes).getClass());
    }

    @Test
    public void savedDeviceAndCompanyAreKeptAndCompanyComesBackAtNextLogin() throws Exception {
        // A fresh address per run, so the contains check on admins.txt can only match the line
        // written by this run.
        String email = "ajustes" + System.nanoTime() + "@gym.example";
        sesion(email);
        Actividad_Ajustes ajustes = Pantallas.abrir(Actividad_Ajustes.class);
        ((TextView) ajustes.findViewById(R.id.ajustesEmpresa)).setText("Gimnasio Norte");
        ((TextView) ajustes.findViewById(R.id.ajustesEquipo)).setText("Caja 2");
        ajustes.findViewById(R.id.ajustesGuardar).performClick();
        File admins = new File(System.getProperty("mensualapp.data"), "admins.txt");
        // The save reaches the file off the test thread, so the check is handed to
        // Pantallas.esperar as a condition rather than asserted once.
        Pantallas.esperar(() -> {
            try {
                // The admin line must end with the email, the password secreta (typed again at
                // login below) and the new company; the leading semicolon keeps a longer address
                // that ends in the same text from matching.
                return Files.readString(admins.toPath()).contains(";" + email + ";secreta;Gimnasio Norte\n");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A fresh screen reads the values back, showing they were stored and not just left in the
        // first screen's fields.
        ajustes = Pantallas.abrir(Actividad_Ajustes.class);
        assertEquals("Caja 2", ((TextView) ajustes.findViewById(R.id.ajustesEquipo)).getText().toString());
        assertEquals("Gimnasio Norte", ((TextView) ajustes.findViewById(R.id.ajustesEmpresa)).getText().toString());
        // Sincronizar sends this as usuario_admin.
        assertEquals("Caja 2", Pantallas.abrir(Actividad_Sincronizar.class).deviceId);
        // The member card shows the new company.
        assertEquals("Gimnasio Norte", ((TextView) CarnetTest.abrirCarnet().findViewById(R.id.carnetEmpresa)).getText().toString());
        // A payment row is inserted straight into the database so the charge screen has a month to
        // reprint; the ticket it opens must carry the new company too.
        new AdminDatabaseHelper(Pantallas.contexto()).insertCobro("77", "Marzo", "2025", "30", "05-03-2025", "REF-1", "3", "no");
        Actividad_Cobros cobros = CobrosTest.abrirCobro("");
        cobros.findViewById(ViewIds.cobroReimprimir).performClick();
        Actividad_Ticket_Mensual ticket = Pantallas.siguiente(cobros);
        assertEquals("Gimnasio Norte", ((TextView) ticket.findViewById(ViewIds.ticketEmpresa)).getText().toString());

        // Marking the session as logged out lets the login screen run a full login with the same
        // credentials.
        Pantallas.preferencia("logeado", "No");
        IniciarSesion login = Pantallas.abrir(IniciarSesion.class);
        ((TextView) login.findViewById(ViewIds.loginEmail)).setText(email);
        ((TextView) login.findViewById(ViewIds.loginClave)).setText("secreta");
        login.findViewById(ViewIds.loginIngresar).performClick();
        Pantallas.esperar(() -> "Si".equals(Pantallas.preferencia("logeado")));
        // After the login completes, the empresa preference must hold the company saved earlier.
        assertEquals("Gimnasio Norte", Pantallas.preferencia("empresa"));
    }

    @Test
    public void aServerErrorWhileSavingTheCompanyIsShown() throws Exception {
        sesion("error" + System.nanoTime() + "@gym.example");
        Actividad_Ajustes ajustes = Pantallas.abrir(Actividad_Ajustes.class);
        // The logo fetch of the opening answers first, so its toast can't follow the one awaited.
        Pantallas.esperarToast("No se encontró ninguna imagen");
        ((TextView) ajustes.findViewById(R.id.ajustesEmpresa)).setText("Gimnasio Norte");
        // The server can't read its admins (not UTF-8), so it answers 500.
        File admins = new File(System.getProperty("mensualapp.data"), "admins.txt");
        // The original bytes are kept because other tests read the same admins.txt; the finally
        // block writes them back even when the wait fails.
        byte[] guardados = Files.readAllBytes(admins.toPath());
        try {
            Files.write(admins.toPath(), new byte[]{(byte) 0xFF});
            ajustes.findViewById(R.id.ajustesGuardar).performClick();
            // The toast starts with Excepción: followed by error text, so only the prefix is
            // compared.
            Pantallas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Excepción: "));
        } finally {
            Files.write(admins.toPath(), guardados);
        }
    }

    @Test
    public void pickedLogoShowsUploadsAndIsFetchedOnReopen() throws Exception {
        // The id locates the uploaded logo under the server data directory.
        String id = sesion("logo" + System.nanoTime() + "@gym.example");
        Actividad_Ajustes ajustes = Pantallas.abrir(Actividad_Ajustes.class);
        Pantallas.esperarToast("No se encontró ninguna imagen");

        // Read permission is granted before the click so the next started activity is the document
        // picker.
        shadowOf((Application) Pantallas.contexto()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ajustes.findViewById(R.id.ajustesLogoBoton).performClick();
        // The picker is started for a result, so the test takes its intent from the shadow and
        // later answers that same intent with receiveResult.
        Intent elegir = shadowOf(ajustes).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, elegir.getAction());
        assertEquals("image/*", elegir.getType());

        // A 5 by 3 PNG is written under the app's external files dir and exposed through the app's
        // FileProvider authority, giving the result a content uri the screen can open. The width
        // of 5 is the marker checked both on the picked image and on the one fetched again.
        File png = new File(ajustes.getExternalFilesDir(null), "Pictures/FilShare/logo.png");
        png.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = FileProvider.getUriForFile(ajustes, "sytatec.com.administradorgym.provider", png);
        shadowOf(ajustes).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView logo = ajustes.findViewById(R.id.ajustesLogo);
        Pantallas.esperar(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 5);
        // The upload lands at <data>/<id>/logo and must match the picked PNG byte for byte.
        File subido = new File(System.getProperty("mensualapp.data"), id + "/logo");
        Pantallas.esperar(subido::isFile);
        assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(subido.toPath())));

        // A new screen must fetch the uploaded logo from the server, so the no-image toast must
        // not be the latest one.
        ImageView otraVez = Pantallas.abrir(Actividad_Ajustes.class).findViewById(R.id.ajustesLogo);
        Pantallas.esperar(() -> otraVez.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) otraVez.getDrawable()).getBitmap().getWidth() == 5);
        assertNotEquals("No se encontró ninguna imagen", ShadowToast.getTextOfLatestToast());
    }
}
