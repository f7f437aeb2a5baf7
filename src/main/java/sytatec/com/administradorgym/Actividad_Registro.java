/*
 * Registration: checks the email, password and company fields in order, then posts them on a
 * background task. It also holds the two static helpers that the recovery screen reuses.
 * enviarFormulario performs a form POST and returns the reply body as one string. leerLogin turns
 * that body into a login status and shows the messages for connection, format and server failures.
 * The screen closes back to the login only when the status is "Correcto".
 */
package sytatec.com.administradorgym;

import android.content.Context;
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
 * Registration screen, opened from IniciarSesion. Sends email, clave and empresa to the server and
 * returns to the login when the registration succeeds.
 */
public class Actividad_Registro extends AppCompatActivity
{
    private Button btnRegistrar;
    private EditText emailField,passwordField,empresaField;

    private String registroUrl = "https://www.gym-admin.example/mensualapp/registro.php";

    // Validar formato de email
    private boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Mostrar mensaje breve
    private void showMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // Validación de los campos, en el mismo orden que el login
    private boolean validateFields() {
        if (!isValidEmail(emailField.getText().toString())) {
            showMessage("Por favor, ingresa un email válido.");
            return false;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            showMessage("La clave no puede estar vacía.");
            return false;
        }
        if (TextUtils.isEmpty(empresaField.getText().toString())) {
            showMessage("La empresa no puede estar vacía.");
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_registro);

        // Inicializar vistas
        emailField = findViewById(R.id.registro_email);
        passwordField = findViewById(R.id.registro_clave);
        empresaField = findViewById(R.id.registro_empresa);
        btnRegistrar = findViewById(R.id.registro_registrar);

        // Botón de registro
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    Toast.makeText(Actividad_Registro.this, "Registrando...", Toast.LENGTH_SHORT).show();
                    // The argument order (email, clave, empresa) is the order doInBackground reads
                    // as params[0], params[1] and params[2].
                    new RegistroTask().execute(emailField.getText().toString(), passwordField.getText().toString(), empresaField.getText().toString());
                }
            }
        });
    }

    // POST de un formulario al servidor; devuelve el cuerpo de la respuesta. También lo usa
    // Actividad_Recuperar_Clave.
    static String enviarFormulario(String direccion, String postData) throws Exception {
        // Runs network I/O, so it must be called off the main thread, as both tasks do. getBytes()
        // uses the platform charset, which is harmless here because callers send URL-encoded
        // ASCII. readLine drops line breaks, so a multi-line reply is joined into one line. For an
        // HTTP error status, getInputStream throws an IOException that reaches the caller.
        HttpURLConnection conn = (HttpURLConnection) new URL(direccion).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        os.write(postData.getBytes());
        os.flush();
        os.close();

        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder response = new StringBuilder();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    // Lee el "login" del último elemento de la respuesta. Los fallos de conexión, de formato o del
    // servidor se avisan aquí y devuelven "". También lo usa Actividad_Recuperar_Clave.
    static String leerLogin(Context context, String result) {
        // A null reply is treated as a failed connection. Every failure path shows its own message
        // and returns "", which matches neither "Correcto" nor "Fail".
        if (result == null) {
            Toast.makeText(context, "Error en la conexión", Toast.LENGTH_SHORT).show();
            return "";
        }
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray("resultado");
            String login = "Vacio";
            // Only the last element counts: for
            // {"resultado":[{"login":"Fail"},{"login":"Correcto"}]} the result is "Correcto". An
            // empty array leaves "Vacio".
            for (int i = 0; i < jsonArray.length(); i++) {
                login = jsonArray.getJSONObject(i).getString("login");
            }
            // The message is shown, but the value is still returned, so callers checking for
            // "Correcto" or "Fail" simply do nothing further.
            if (login.equals("Vacio") || login.equals("Error")) {
                Toast.makeText(context, "Fallo intente nuevamente en unos minutos...", Toast.LENGTH_LONG).show();
            }
            return login;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error al parsear la respuesta " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    //****************El registro se confirma con el SERVIDOR*******************
    private class RegistroTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                return enviarFormulario(registroUrl, "email=" + URLEncoder.encode(params[0], "UTF-8") + "&clave=" + URLEncoder.encode(params[1], "UTF-8") + "&empresa=" + URLEncoder.encode(params[2], "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return "Excepción: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            String login = leerLogin(Actividad_Registro.this, result);
            // Only this outcome closes the screen; on any other outcome the entered values stay in
            // place so the user can retry.
            if (login.equals("Correcto")) {
                Toast.makeText(getApplicationContext(), "Registro exitoso, ya puedes iniciar sesión", Toast.LENGTH_LONG).show();
                // Vuelve al login
                finish();
            }
            if (login.equals("Fail")) {
                Toast.makeText(getApplicationContext(), "El email ya está registrado", Toast.LENGTH_LONG).show();
            }
        }
    }
}
