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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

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
                    new RecuperarTask().execute(email);
                }
            }
        });
    }

    //****************La recuperación se pide al SERVIDOR*******************
    private class RecuperarTask extends AsyncTask<String, Void, String> {
        private String email;

        @Override
        protected String doInBackground(String... params) {
            email = params[0];
            String result = "";

            try {
                // Configurar la conexión
                URL url = new URL(recuperarUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // Enviar parámetros
                String postData = "email=" + URLEncoder.encode(email, "UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes());
                os.flush();
                os.close();

                // Leer la respuesta
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                result = response.toString();

            } catch (Exception e) {
                e.printStackTrace();
                result = "Excepción: " + e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Parsear el JSON; vale el "login" del último elemento
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("resultado");
                    String login = "Vacio";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        login = jsonArray.getJSONObject(i).getString("login");
                    }

                    if (login.equals("Correcto")) {
                        Toast.makeText(getApplicationContext(), "La clave fue enviada a " + email, Toast.LENGTH_LONG).show();
                    }
                    if (login.equals("Fail")) {
                        Toast.makeText(getApplicationContext(), "El email no está registrado", Toast.LENGTH_LONG).show();
                    }
                    if (login.equals("Vacio") || login.equals("Error")) {
                        Toast.makeText(getApplicationContext(), "Fallo intente nuevamente en unos minutos...", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Actividad_Recuperar_Clave.this, "Error al parsear la respuesta " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Actividad_Recuperar_Clave.this, "Error en la conexión", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
