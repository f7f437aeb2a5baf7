package sytatec.com.administradorgym;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Pantalla de carga inicial (Splash Screen).
 * Muestra anuncios si el usuario no está suscrito.
 */
public class SplashActivity extends AppCompatActivity {

    String subscriptionStatus = "no";
    Button closeSplashButton;
    private long remainingSeconds;
    private CountDownTimer countDownTimer;

    /**
     * Inicia el contador para la carga del anuncio.
     */
    private void startCountdown(long seconds) {
        final TextView textView = findViewById(ViewIds.splashCuentaAtras);
        // Two seconds with one-second ticks usually gives two on-screen numbers before onFinish.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so the +1 rounds up: 1999 ms shows 2 and 999 ms
                // shows 1. A 0 is never shown before "Done.".
                remainingSeconds = millisUntilFinished / 1000 + 1;
                textView.setText("App is done loading in: " + remainingSeconds);
            }

            @Override
            public void onFinish() {
                remainingSeconds = 0;
                textView.setText("Done.");

                Application application = getApplication();

                // Sin MyApplication no hay anuncio: se abre la pantalla principal directamente.
                if (!(application instanceof MyApplication)) {
                    Log.e("SplashActivity", "Failed to cast application to MyApplication.");
                    openMainActivity();
                    return;
                }

                // Mostramos el anuncio de apertura.
                ((MyApplication) application).showAppOpenAd(SplashActivity.this, new MyApplication.OnShowAdCompleteListener() {
                    @Override
                    public void onComplete() {
                        // The splash is finished before the main screen opens, so Back does not
                        // return here.
                        finish();
                        openMainActivity();
                    }
                });
            }
        };
        countDownTimer.start();
    }

    /**
     * Navega a la pantalla principal.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, Actividad_Inicio.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutSplash);

        // Inicializar el SDK de anuncios.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {}
        });

        closeSplashButton = findViewById(ViewIds.splashContinuar);

        // Leer preferencias de suscripción.
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        // A missing key reads as "no". The comparison below is exact and case-sensitive, so any
        // other stored value counts as subscribed.
        subscriptionStatus = preferences.getString("suscrito", "no");

        // Si no está suscrito, muestra anuncios y temporizador.
        if (subscriptionStatus.equals("no")) {
            startCountdown(2);
        } else {
            // finish() only schedules the close. openMainActivity still runs, and the button
            // listener below is still set.
            finish();
            openMainActivity();
        }

        closeSplashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown started above, so home opens once, and closes the splash.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
                openMainActivity();
            }
        });
    }
}
