/*
 * Robolectric tests for the login screen and the registration and password-recovery screens it
 * links to. They cover input checks, the non-subscriber path to purchase, a full register, login
 * and recover cycle against the server replacement, and logout from a stored session. Session
 * state lives in shared preferences, and each test reads it through Pantallas.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorMensualapp;

@RunWith(RobolectricTestRunner.class)
public class SesionTest {

    /**
     * Grants external storage write permission before every test, so these screens do not stop at
     * a permission request.
     */
    @Before
    public void permisoConcedido() {
        shadowOf((Application) Pantallas.contexto()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Searches from the root view, so a field is found wherever it sits in the window.
     */
    private static void escribir(View vista, int id, String texto) {
        ((TextView) vista.getRootView().findViewById(id)).setText(texto);
    }

    private static void ingresar(IniciarSesion login, String email, String clave) {
        escribir(login.getWindow().getDecorView(), ViewIds.loginEmail, email);
        escribir(login.getWindow().getDecorView(), ViewIds.loginClave, clave);
        login.findViewById(ViewIds.loginIngresar).performClick();
    }

    /**
     * Email format is checked first, then an empty key. Neither check starts a screen. With valid
     * input but no "suscrito" preference, login shows the subscriber-only message and opens the
     * purchase screen. The registration link leads there too.
     */
    @Test
    public void fieldChecksThenNonSubscriberGoesToPurchase() throws Exception {
        IniciarSesion login = Pantallas.abrir(IniciarSesion.class);
        ingresar(login, "no-es-email", "x");
        assertEquals("Por favor, ingresa un email válido.", ShadowToast.getTextOfLatestToast());
        ingresar(login, "socio@gym.example", "");
        assertEquals("La clave no puede estar vacía.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        ingresar(login, "socio@gym.example", "x");
        assertEquals("Esta funcion es solo para suscriptores", ShadowToast.getTextOfLatestToast());
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(login).getClass());
        login.findViewById(ViewIds.loginRegistro).performClick();
        assertEquals(Actividad_Compras_En_App.class, Pantallas.siguiente(login).getClass());
    }

    @Test
    public void registerLoginAndRecoverThroughTheLinks() throws Exception {
        ServidorMensualapp.iniciar();
        Pantallas.preferencia("suscrito", "si");
        // A nanoTime suffix gives a new email on each run, so registrations already kept by the
        // server do not make the first registration fail.
        String email = "admin" + System.nanoTime() + "@gym.example";
        IniciarSesion login = Pantallas.abrir(IniciarSesion.class);

        // The same form is sent twice. The first time it succeeds and the screen finishes. The
        // second time it is rejected as a duplicate and the screen stays open.
        for (String esperado : new String[]{"Registro exitoso, ya puedes iniciar sesión", "El email ya está registrado"}) {
            login.findViewById(ViewIds.loginRegistro).performClick();
            Actividad_Registro registro = Pantallas.siguiente(login);
            View raiz = registro.getWindow().getDecorView();
            escribir(raiz, R.id.registro_email, email);
            escribir(raiz, R.id.registro_clave, "secreta");
            escribir(raiz, R.id.registro_empresa, "Gimnasio Sur");
            registro.findViewById(R.id.registro_registrar).performClick();
            Pantallas.esperarToast(esperado);
            assertEquals(esperado.startsWith("Registro"), registro.isFinishing());
        }

        // A wrong key only shows the message and does not leave the login screen.
        ingresar(login, email, "otra");
        Pantallas.esperarToast("Datos incorrectos, intente de nuevo");
        assertNull(shadowOf(login).getNextStartedActivity());
        ingresar(login, email, "secreta");
        // Login completes in the background, so the test waits for "logeado" to become "Si".
        // id_admin, empresa and email then hold the values the server returned.
        Pantallas.esperar(() -> "Si".equals(Pantallas.preferencia("logeado")));
        assertNotEquals("0", Pantallas.preferencia("id_admin"));
        assertEquals("Gimnasio Sur", Pantallas.preferencia("empresa"));
        assertEquals(email, Pantallas.preferencia("email"));
        assertEquals(Actividad_Inicio.class, Pantallas.siguiente(login).getClass());

        login.findViewById(ViewIds.loginRecuperarClave).performClick();
        Actividad_Recuperar_Clave recuperar = Pantallas.siguiente(login);
        View raiz = recuperar.getWindow().getDecorView();
        // The toast count checks that a malformed email shows exactly one message before any
        // request.
        int avisos = ShadowToast.shownToastCount();
        escribir(raiz, R.id.recuperar_email, "sin-arroba");
        recuperar.findViewById(R.id.recuperar_enviar).performClick();
        assertEquals("Por favor, ingresa un email válido.", ShadowToast.getTextOfLatestToast());
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        escribir(raiz, R.id.recuperar_email, "nadie" + System.nanoTime() + "@gym.example");
        recuperar.findViewById(R.id.recuperar_enviar).performClick();
        Pantallas.esperarToast("El email no está registrado");
        escribir(raiz, R.id.recuperar_email, email);
        recuperar.findViewById(R.id.recuperar_enviar).performClick();
        Pantallas.esperarToast("La clave fue enviada a " + email);
        // Recovery leaves exactly one "recuperar_clave-<id>-" file in the outbox for the logged-in
        // admin's id.
        String id = Pantallas.preferencia("id_admin");
        String[] outbox = new File(System.getProperty("mensualapp.data"), "outbox").list();
        assertEquals(1, Arrays.stream(outbox).filter(n -> n.startsWith("recuperar_clave-" + id + "-")).count());
    }

    @Test
    public void sessionKeptUntilLogout() throws Exception {
        // These preferences set up a stored session, so the login screen opens with the email
        // filled in and locked, the login button hidden and logout shown.
        Pantallas.preferencia("suscrito", "si");
        Pantallas.preferencia("logeado", "Si");
        Pantallas.preferencia("id_admin", "7");
        Pantallas.preferencia("empresa", "Gimnasio Sur");
        Pantallas.preferencia("email", "socio@gym.example");
        IniciarSesion login = Pantallas.abrir(IniciarSesion.class);
        TextView email = login.findViewById(ViewIds.loginEmail);
        assertEquals("socio@gym.example", email.getText().toString());
        assertFalse(email.isEnabled());
        assertEquals(View.GONE, login.findViewById(ViewIds.loginIngresar).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.loginCerrarSesion).getVisibility());

        login.findViewById(ViewIds.loginCerrarSesion).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sí", dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Confirming logout resets id_admin to "0", empresa to "", email to "nomail" and logeado
        // to "No". It keeps "suscrito" and restarts the home screen with FLAG_ACTIVITY_CLEAR_TASK.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", Pantallas.preferencia("id_admin"));
        assertEquals("", Pantallas.preferencia("empresa"));
        assertEquals("nomail", Pantallas.preferencia("email"));
        assertEquals("No", Pantallas.preferencia("logeado"));
        assertEquals("si", Pantallas.preferencia("suscrito"));
        Intent inicio = shadowOf(login).getNextStartedActivity();
        assertEquals(Actividad_Inicio.class.getName(), Objects.requireNonNull(inicio.getComponent()).getClassName());
        assertTrue((inicio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
