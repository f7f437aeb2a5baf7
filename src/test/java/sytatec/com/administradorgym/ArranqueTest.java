/*
 * Checks the splash screen's countdown and its continue button under Robolectric, moving the main
 * looper forward by hand so the timed steps run on demand. The first test follows the countdown
 * from its first shown value to Done. and then to the home screen. The second checks that an early
 * tap opens home once, and that a stored suscrito=si preference makes the splash finish right at
 * setup.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void countdownFinishesAdFreeOnHome() throws Exception {
        // setup takes the activity through create, start and resume, which also lets the process
        // lifecycle reach the ad request whose log line is checked below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView contador = splash.findViewById(ViewIds.splashCuentaAtras);
        // ON_START of the process reached MyApplication.onMoveToForeground, which asked for an ad.
        assertTrue(ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(l -> l.msg.equals("The app open ad is not ready yet.")));
        // Idling the looper is what runs the timed callbacks: after 100 ms the text reads 2, and 3
        // more seconds bring it to Done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("App is done loading in: 2", contador.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Done.", contador.getText().toString());
        assertTrue(splash.isFinishing());
        assertEquals(Actividad_Inicio.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonDuringCountdownOpensHomeOnceAndSubscriberGoesStraightOn() throws Exception {
        SplashActivity cuenta = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cuenta.findViewById(ViewIds.splashContinuar).performClick();
        assertTrue(cuenta.isFinishing());
        assertEquals(Actividad_Inicio.class, Pantallas.siguiente(cuenta).getClass());
        // Letting the rest of the countdown run after the tap must not record a second start of
        // home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(cuenta).getNextStartedActivity());

        // With the subscriber preference stored, the new splash is already finishing once setup
        // returns.
        Pantallas.preferencia("suscrito", "si");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(Actividad_Inicio.class, Pantallas.siguiente(splash).getClass());
        // The continue button still leads to home after that.
        splash.findViewById(ViewIds.splashContinuar).performClick();
        assertEquals(Actividad_Inicio.class, Pantallas.siguiente(splash).getClass());
    }
}
