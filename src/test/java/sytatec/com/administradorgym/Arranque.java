package sytatec.com.administradorgym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the app as Android starts it (MyApplication, then the manifest's launcher),
 * with the server replacement running; prints each text of the countdown and the screen reached.
 * Run by name only (mvn test -Dtest=Arranque); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        servidor.ServidorMensualapp.iniciar();
        Intent lanzador = Pantallas.contexto().getPackageManager().getLaunchIntentForPackage(Pantallas.contexto().getPackageName());
        Activity splash = Pantallas.abrir(lanzador);
        System.out.println("Aplicación: " + splash.getApplication().getClass().getSimpleName() + ", pantalla: " + splash.getClass().getSimpleName());
        TextView contador = splash.findViewById(ViewIds.splashCuentaAtras);
        String visto = "";
        while (!splash.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!contador.getText().toString().equals(visto)) {
                visto = contador.getText().toString();
                System.out.println("  " + visto);
            }
        }
        Activity inicio = Pantallas.siguiente(splash);
        System.out.println("Pantalla: " + inicio.getClass().getSimpleName());
        for (String texto : Pantallas.textos(inicio.findViewById(android.R.id.content))) {
            System.out.println("  " + texto);
        }
    }
}
