/*
 * Handles admin sign-in and sign-out and the links to registration and password recovery, each
 * gated by the subscription flag stored in MisPreferencias. onCreate reads that store, adjusts the
 * screen for a logged-in or logged-out subscriber, loads a banner ad and asks for external storage
 * write permission. Tapping login validates the fields and starts LoginTask, which posts the
 * credentials off the main thread. On a Correcto reply, LoginTask saves the admin id, company,
 * email and logged flag before opening the home screen. Logout resets those same keys and restarts
 * the home screen in a fresh task.
 */
package sytatec.com.administradorgym;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class IniciarSesion extends AppCompatActivity
{
    private Button btnLogin,btnLogout;
    /**
     * These are looked up in onCreate and read later by the click listeners and by LoginTask, so
     * nothing may use them before setContentView has run.
     */
    private TextView textRegistro,textRecovery,emailField,passwordField;
    private AdView adBanner;

    //Datos requeridos para el Login
    String subscribed="no",adminId="0",equipoId = "",email = "nomail",loggedState,empresa;

    /**
     * LoginTask sends form-encoded email and clave to this endpoint and expects a JSON reply with
     * a resultado array.
     */
    private String loginUrl = "https://www.gym-admin.example/mensualapp/login.php";

    /**
     * Only the Sí button changes anything. It resets id_admin, id_equipo, empresa, email and
     * logeado to the defaults onCreate reads, but leaves suscrito untouched, so the subscription
     * status survives logout.
     */
    private void showLogoutDialog()
    {
        // Creamos el diálogo
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cerrar Sesión");
        builder.setMessage("¿Estás seguro de que deseas cerrar sesión?");

        // Botón para "Sí"
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Hasta luego...", Toast.LENGTH_LONG).show();

                //Al salir se limpia los datos registrados
                SharedPreferences.Editor preferencias = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit();
                preferencias.putString("id_admin","0");
                preferencias.putString("id_equipo","");
                preferencias.putString("empresa", "");
                preferencias.putString("email", "nomail");
                preferencias.putString("logeado", "No");
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // home screen started next already reads the cleared values.
                preferencias.apply();

                //Recarga al inicio con todos los datos limpios
                restartHome();
            }
        });

        // Botón para "No"
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cierra el diálogo sin hacer nada
                dialog.dismiss();
            }
        });

        // Mostramos el diálogo
        builder.create().show();
    }
    // Validar formato de email
    private boolean isValidEmail(String email)
    {
        // TextUtils.isEmpty rejects null and empty input before the pattern runs, so the matcher
        // never receives null.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The task reads the two fields again at this moment, and the toast is shown before the
     * network call starts.
     */
    private void performLogin(String email, String clave) {
        Toast.makeText(this, "Iniciando sesión...", Toast.LENGTH_SHORT).show();
        LoginTask requestLogin = new LoginTask();
        requestLogin.execute(emailField.getText().toString(), passwordField.getText().toString());
    }

    // Mostrar mensaje breve
    private void showMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // Pide el permiso, mostrando antes la justificación si corresponde
    public static void requestPermission(final String permission, String justification,final int requesteCode, final Activity context) {

        // shouldShowRequestPermissionRationale is true after the user has denied the permission
        // before. In that case the justification dialog appears first and its Ok button triggers
        // the system prompt; otherwise the prompt is shown directly. The request code comes back
        // in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {

            new AlertDialog.Builder(context)
                    .setTitle("Solicitud de permiso")
                    .setMessage(justification)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(context, new String[]{permission},
                                    requesteCode);
                        }
                    }).show();

        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requesteCode);
        }

    }

    //**********Reiniciara todos los datos*******
    private void restartHome() {
        // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, so no
        // screen still holding the old login values remains on the back stack.
        Intent intent = new Intent(this, Actividad_Inicio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // Validación de los campos
    private boolean validateFields() {
        // The email is checked first, so at most one message appears per tap; a valid email with
        // an empty clave gets only the clave message.
        String email = emailField.getText().toString();
        String clave = passwordField.getText().toString();

        if (!isValidEmail(email)) {
            showMessage("Por favor, ingresa un email válido.");
            return false;
        }

        if (TextUtils.isEmpty(clave)) {
            showMessage("La clave no puede estar vacía.");
            return false;
        }
        return true;
    }

    //*************Aqui se posiciona segun sean los datos*************
    public void openHome() {
        // Unlike restartHome, this leaves the login screen below the home screen in the back
        // stack.
        Intent intent = new Intent(this, Actividad_Inicio.class);
        startActivity(intent);
    }
    public void openPasswordRecovery() {
        Intent intent = new Intent(this, Actividad_Recuperar_Clave.class);
        startActivity(intent);
    }
    public void openRegistration() {
        Intent intent = new Intent(this, Actividad_Registro.class);
        startActivity(intent);
    }

    /**
     * Every subscription-only action attempted without a subscription ends here, with a toast
     * followed by Actividad_Compras_En_App.
     */
    public void showSubscriptionRequired() {
        Toast.makeText(this,"Esta funcion es solo para suscriptores",Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, Actividad_Compras_En_App.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutLogin);

        //************Aqui se busca los campos guardados en las preferencias*************
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // The keys and defaults match those written by LoginTask and reset by showLogoutDialog.
        subscribed = preferences.getString("suscrito","no");
        adminId = preferences.getString("id_admin","0");
        email = preferences.getString("email","nomail");
        loggedState = preferences.getString("logeado","No");

        // Inicializar vistas
        btnLogin = findViewById(ViewIds.loginIngresar);
        btnLogout = findViewById(ViewIds.loginCerrarSesion);
        textRegistro = findViewById(ViewIds.loginRegistro);
        textRecovery = findViewById(ViewIds.loginRecuperarClave);
        emailField = findViewById(ViewIds.loginEmail);
        passwordField = findViewById(ViewIds.loginClave);
        adBanner = findViewById(ViewIds.loginAdView);

        // Crear y establecer la solicitud de anuncio.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested for every user, whatever the subscription value.
        adBanner.loadAd(adRequest);

        //Desactiva o acticva los textview si es usuario registrado
        if (!subscribed.equals("no")) {
            // Any suscrito value other than no counts as subscribed here. A logged-in subscriber
            // sees only the locked email and the logout button. A logged-out subscriber keeps the
            // full form and also gets the logout button. Unsubscribed users keep the layout's
            // default visibility.
            if (loggedState.equals("Si")){
                emailField.setText(email);
                emailField.setEnabled(false);
                textRegistro.setVisibility(View.GONE);
                textRecovery.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
                btnLogin.setVisibility(View.GONE);
                btnLogout.setVisibility(View.VISIBLE);
            }
            else {
                btnLogout.setVisibility(View.VISIBLE);
            }
        }

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        textRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (subscribed.equals("no")) {
                    showSubscriptionRequired();
                }
                else {
                    openRegistration();
                }
            }
        });
        textRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (subscribed.equals("no")) {
                    showSubscriptionRequired();
                }
                else {
                    openPasswordRecovery();
                }
            }
        });
        // Botón de login
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the subscription check, so an unsubscribed user with bad
                // input sees the field message rather than the subscription prompt.
                if (validateFields())
                {
                    //******************Se inica la verificación de datos de ingreso***************
                    if (subscribed.equals("no")) {
                        showSubscriptionRequired();
                    }
                    else {
                        performLogin(emailField.getText().toString(), passwordField.getText().toString());
                    }
                }
            }
        });

        // Verificar si tiene el permiso
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // Request code 125 ties this request to the matching case in onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            String justification = "Sin el permiso para usar la camara  no funcionara correctamente esta APP, por favor acepte el permiso.";
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, justification, 125, IniciarSesion.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied request and a cancelled one (which has empty arrays) both lead to the toast; a
        // grant triggers nothing further.
        switch (requestCode) {
            case 125: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //if permission was granted.
                } else {
                    //otherwise if permission isn't granted
                    Toast.makeText(IniciarSesion.this, "Sin el permiso de usar la Camara, no se puede usar esta app", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //****************Todos los datos se confirmaran con el SERVIDOR*******************
    private class LoginTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread. On any failure it returns Excepción plus the exception message
         * instead of throwing, so the result is never null.
         */
        @Override
        protected String doInBackground(String... params) {
            String email = params[0];
            String clave = params[1];
            String result = "";

            try {
                // Configurar la conexión
                URL url = new URL(loginUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // Enviar parámetros
                String postData = "email=" + URLEncoder.encode(email, "UTF-8") + "&clave=" + URLEncoder.encode(clave, "UTF-8");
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

        /**
         * Runs on the main thread, so it may write preferences, show toasts and start activities.
         * The Excepción text from a failed request is not JSON, so it ends in the parse-error
         * toast.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Parsear el JSON
                    JSONObject jsonResponse = new JSONObject(result);
                    JSONArray jsonArray = jsonResponse.getJSONArray("resultado");

                    // login ends as the last entry's value, while adminId and empresa are taken
                    // from any Correcto entry. For example, a single entry with login Correcto,
                    // id_admin 7 and empresa Gym stores those two values and opens the home
                    // screen. An empty array leaves Vacio and shows the retry toast.
                    String login = "Vacio";

                    // Verificar si el login fue exitoso
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        login = jsonObject.getString("login");
                        // Obtener y mostrar el mensaje del resultado
                        if (login.equals("Correcto")) {
                            adminId = jsonObject.getString("id_admin");
                            empresa = jsonObject.getString("empresa");
                        }
                    }
                    // The saved email is the field's text when the reply arrives, not necessarily
                    // the value that was sent.
                    if (login.equals("Correcto")) {
                        Toast.makeText(getApplicationContext(), "Bienvenido...", Toast.LENGTH_LONG).show();

                        //Se guarda los datos localmente
                        SharedPreferences.Editor preferencias = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit();
                        preferencias.putString("id_admin",adminId);
                        preferencias.putString("empresa", empresa);
                        preferencias.putString("email", emailField.getText().toString());
                        preferencias.putString("logeado", "Si");
                        // apply updates the in-memory values immediately, so the home screen
                        // opened next already sees logeado as Si.
                        preferencias.apply();

                        //**************Según el resultado se posiciona al usuario en su nueva pantalla*********
                        openHome();
                    }
                    // Each status has its own check, and a status string that matches none of them
                    // shows no message.
                    if (login.equals("Fail")) {
                        Toast.makeText(getApplicationContext(), "Datos incorrectos, intente de nuevo", Toast.LENGTH_LONG).show();
                    }
                    if (login.equals("Vacio")) {
                        Toast.makeText(getApplicationContext(), "Fallo intente nuevamente en unos minutos...", Toast.LENGTH_LONG).show();
                    }
                    if (login.equals("Error")) {
                        Toast.makeText(getApplicationContext(), "Fallo intente nuevamente en unos minutos...", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(IniciarSesion.this, "Error al parsear la respuesta " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(IniciarSesion.this, "Error en la conexión", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
