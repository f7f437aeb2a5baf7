/*
 * Helpers that the screen tests share, working against Robolectric's application and main looper.
 * Screens are opened through real intents, and shared preferences stand in for the app's stored
 * session. Tests poll the main looper until background work shows up on screen. Visible texts are
 * collected in layout order for assertions on views and list rows.
 */
package sytatec.com.administradorgym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers the screen tests share: open screens as Android would, wait for work off the main thread. */
final class Pantallas {
    private Pantallas() {
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes to the same "MisPreferencias" file the app reads. commit() writes synchronously, so a
     * screen opened right afterwards already sees the value.
     */
    static void preferencia(String clave, String valor) {
        contexto().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putString(clave, valor).commit();
    }

    static String preferencia(String clave) {
        return contexto().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString(clave, null);
    }

    /**
     * Registers a new admin (clave "secreta") on the server replacement, started if need be, and
     * stores a subscriber's session for it; returns its id.
     */
    static String suscriptorRegistrado(String email, String empresa) throws Exception {
        // Starts the server replacement before the request. It then posts the form with email, the
        // fixed clave "secreta" and empresa, each URL-encoded.
        servidor.ServidorMensualapp.iniciar();
        HttpURLConnection conn = (HttpURLConnection) new URL("https://www.gym-admin.example/mensualapp/registro.php").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&clave=secreta&empresa=" + URLEncoder.encode(empresa, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The new admin's id is read from the first element of the "resultado" array in the JSON
        // reply. A reply without that array or key throws, and the test fails there.
        String id = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("resultado").getJSONObject(0).getString("id_admin");
        // Stores suscrito, id_admin, email and empresa, but not "logeado".
        preferencia("suscrito", "si");
        preferencia("id_admin", id);
        preferencia("email", email);
        preferencia("empresa", empresa);
        return id;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T abrir(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's explicit component. An implicit intent has no
        // component and fails with an exception here. setup() then runs the activity through
        // create, start and resume, as a launch would.
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    static <T extends Activity> T abrir(Class<T> clase) throws ClassNotFoundException {
        return abrir(new Intent(contexto(), clase));
    }

    /** Opens the screen that the given one started last. */
    static <T extends Activity> T siguiente(Activity desde) throws ClassNotFoundException {
        // Takes the next started intent from the shadow's queue, so a later call sees the next
        // screen started after it.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started from " + desde.getClass().getSimpleName());
        }
        return abrir(intent);
    }

    /** Runs the main looper until the condition holds; background work and the server answer meanwhile. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Polls for at most 30 seconds. Each pass first idles the main looper, so callbacks posted
        // by background threads run before the condition is checked. It then sleeps 50 ms so that
        // work off the main thread can move on.
        long limite = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    static void esperarToast(String texto) throws InterruptedException {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts the screen shows, in layout order. */
    static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        // A view that is INVISIBLE or GONE is skipped with all its children. Hidden fields never
        // appear in the result.
        if (vista.getVisibility() != View.VISIBLE) {
            return textos;
        }
        // Buttons are TextViews too, so their labels are collected. Empty texts are left out, so
        // an unfilled field does not shift the positions that callers index into.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            textos.add(((TextView) vista).getText().toString());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }
}
