/*
 * Password recovery: validates the email locally, then posts it on a background task. The server
 * reply is read with the shared helpers of Actividad_Registro: enviarFormulario does the POST, and
 * leerLogin parses the reply and reports failures. Here only the "Correcto" and "Fail" outcomes
 * get their own messages.
 */
package sytatec.com.administradorgym;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

/**
 * Password recovery screen, opened from IniciarSesion. Asks the server to send the password to
 * the given email.
 */
public class Actividad_Recuperar_Clave extends AppCompatActivity
{
    private Button btnEnviar;
    private EditText emailField;

    private String recuperarUrl = "https://www.gym-admin.example/mensualapp/recuperar_clave.php";

    // Validar formato de email
    private boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_recuperar_clave);

        // Inicializar vistas
        emailField = findViewById(R.id.recuperar_email);
        btnEnviar = findViewById(R.id.recuperar_enviar);

        // Botón de envío
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString();
                if (!isValidEmail(email)) {
                    Toast.makeText(Actividad_Recuperar_Clave.this, "Por favor, ingresa un email válido.", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(Actividad_Recuperar_Clave.this, "Enviando...", Toast.LENGTH_SHORT).show();
                    // Every click starts a new task, so repeated taps send repeated requests.
                    new RecuperarTask().execute(email);
                }
            }
        });
    }

    //****************La recuperación se pide al SERVIDOR*******************
    private class RecuperarTask extends AsyncTask<String, Void, String> {
        /**
         * Kept here so onPostExecute, which runs on the UI thread, can name the address in its
         * message.
         */
        private String email;

        @Override
        protected String doInBackground(String... params) {
            email = params[0];
            try {
                return Actividad_Registro.enviarFormulario(recuperarUrl, "email=" + URLEncoder.encode(email, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return "Excepción: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            String login = Actividad_Registro.leerLogin(Actividad_Recuperar_Clave.this, result);
            // "Vacio", "Error" and "" have already been reported inside leerLogin, so they need no
            // message here.
            if (login.equals("Correcto")) {
                Toast.makeText(getApplicationContext(), "La clave fue enviada a " + email, Toast.LENGTH_LONG).show();
            }
            if (login.equals("Fail")) {
                Toast.makeText(getApplicationContext(), "El email no está registrado", Toast.LENGTH_LONG).show();
            }
        }
    }
}
