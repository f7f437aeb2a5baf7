/*
 * Settings screen for the device name, the company name and the company logo, filled from the
 * "MisPreferencias" preferences. A "suscrito" value of "no" blocks the logo and save actions and
 * sends the user to the purchase screen. An "id_admin" of "0" blocks logo picking. Picking a logo
 * runs a permission check, then a document picker, then shows the image and starts a multipart
 * upload. Saving writes both names to preferences and posts the company in the background.
 * onCreate snapshots the fields after loading, and those snapshots decide whether a save has
 * anything to do.
 */
package sytatec.com.administradorgym;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

public class Actividad_Ajustes extends AppCompatActivity {
    private TextView emailView, deviceView, companyView;
    private ImageView logoView;
    private Button logoButton, saveButton;
    private ProgressBar progressBar;
    private AdView adView;

    /**
     * These defaults match the ones loadPreferences falls back to when a key is absent.
     */
    String subscribed="no";
    String adminId="0";
    String deviceId="";
    String logoPath;
    String email="nomail";
    String companyName;
    String loggedState;

    /**
     * Taken at the end of onCreate, after loadPreferences has filled the views. onSaveClick
     * compares the current text against these.
     */
    private String initialCompany;
    private String initialDevice;

    private Uri selectedLogoUri;
    /**
     * Registered as a field initializer, so it exists before the activity starts, which the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onImagePicked(result));


    /**
     * Static, so it holds no reference to the activity. It returns either the server's body or a
     * message prefixed "Excepción: ", and onPostExecute tells the two apart by that prefix.
     */
    private static class SaveCompanyTask extends AsyncTask<String, Integer, String> {
        /** The application's context, for the failure message. */
        private final Context context;

        SaveCompanyTask(Context context) {
            this.context = context;
        }

        protected String doInBackground(String... params) {
            // The argument order is company, then admin id, as passed by saveCompany.
            return postCompany(params[0],
                    params[1]);
        }

        protected String postCompany(String company, String id_admin) {
            try {
                URL url = new URL("https://www.gym-server.example/mensualapp/guardaempresa.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // URL-encoded form body. For example, company "Gym Uno" with id 7 gives
                // empresa=Gym+Uno&id_admin=7.
                String data = "empresa=" + URLEncoder.encode(company, "UTF-8") + "&id_admin=" + id_admin;
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();

                // Reading the input stream waits for the reply. Lines are joined without
                // separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                return response.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return "Excepción: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The company was not saved on the server: the user is told why.
            if (result.startsWith("Excepción: ")) {
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts an upload with a random request id. The file goes in field "imagen" and the admin id
     * in "id_usuario". Only exceptions raised while building or starting the request reach the
     * toast below.
     */
    private void uploadLogo(Uri uri) {
        try {
            String requestId = UUID.randomUUID().toString();
            new MultipartUploadRequest(this, requestId, "https://www.gym-server.example/mensualapp/subir_logo.php")
                    .addFileToUpload(uri.toString(), "imagen")
                    .addParameter("id_usuario", adminId)
                    .addParameter("name", "fotoproducto")
                    .setUtf8Charset()
                    .setMaxRetries(2)
                    .setDelegate( new UploadStatusDelegate() {})
                    .startUpload();

        } catch (Exception exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // ==================== MÉTODOS PARA MANEJO DE IMÁGENES ====================

    private void checkStoragePermission() {
        // Request code 101 is the one onRequestPermissionsResult handles. If permission is already
        // granted, the picker opens at once.
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        // Open-document with the openable category returns a content URI that can be read as a
        // stream, limited to image types.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        // Permiso de lectura + lectura persistente
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        imagePickerLauncher.launch(intent);
    }

    private void onImagePicked(ActivityResult result) {
        // A cancelled pick, or one with no data or no URI, is ignored without a message.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri imageUri = result.getData().getData();
            if (imageUri != null) {
                handleSelectedImage(imageUri);
            }
        }
    }

    private void handleSelectedImage(Uri imageUri) {
        // The URI is stored before the steps that can fail.
        selectedLogoUri = imageUri;

        try {
            // Intentar obtener permiso persistente
            try {
                getContentResolver().takePersistableUriPermission(imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                // Si falla, continuar de todas formas
                Log.w("ImagePicker", "No se pudo obtener permiso persistente, usando URI temporal");
            }
            x0.e_2.r(this)
                    .u(imageUri)
                    .K(R.drawable.menulogo)
                    .o(logoView);

            // Display comes before the upload. An exception from either lands in the outer catch
            // with one generic toast.
            uploadLogo(imageUri);

        } catch (Exception e) {
            Toast.makeText(this, "Error al procesar la imagen",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void saveCompany() {
        // Preferences are written before the network post, so the local values change even if the
        // server call fails.
        Toast.makeText(this, "Guardando...", Toast.LENGTH_SHORT).show();
        // Keeps the device name and company on the device, as the login keeps empresa.
        getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
                .putString("id_equipo", deviceView.getText().toString())
                .putString("empresa", companyView.getText().toString())
                .apply();
        // The application context is passed so the task keeps no hold on this activity.
        new SaveCompanyTask(getApplicationContext()).execute(companyView.getText().toString(), adminId);
    }

    private void bindViews() {
        logoButton = findViewById(R.id.ajustesLogoBoton);
        saveButton = findViewById(R.id.ajustesGuardar);
        emailView = findViewById(R.id.ajustesEmail);
        deviceView = findViewById(R.id.ajustesEquipo);
        companyView = findViewById(R.id.ajustesEmpresa);
        logoView = findViewById(R.id.ajustesLogo);
        progressBar = findViewById(R.id.ajustesProgreso);
        adView = findViewById(R.id.ajustesAdView);
    }

    private void onLogoClick(View v) {
        // Subscription is checked before login, so a user who is neither sees only the
        // subscription prompt.
        if(subscribed.equals("no")){
            showSubscriptionRequired();
        }else{
            if(!adminId.equals("0")){
                checkStoragePermission();
            }else{
                Toast.makeText(this, "Debes iniciar sesión para escoger un logo", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onSaveClick(View v) {
        boolean valido=true;
        String currentCompany =companyView.getText().toString();
        String currentDevice =deviceView.getText().toString();

        // The save proceeds if either field differs from its snapshot. It stops only when both are
        // unchanged.
        if (currentCompany.equals(initialCompany) && currentDevice.equals(initialDevice)) {
            Toast.makeText(this, "No haz realizado cambio en id equipo o empresa.", Toast.LENGTH_SHORT).show();
            valido=false;
        }
        if(valido){
            if(subscribed.equals("no")){
                showSubscriptionRequired();
            }else{
                saveIfValid();
            }
        }

    }

    /**
     * Shows the notice and opens the in-app purchase screen.
     */
    public void showSubscriptionRequired() {
        Toast.makeText(this, "Esta función es solo para suscriptores", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, Actividad_Compras_En_App.class);
        startActivity(intent);
    }

    private boolean validateFields() {
        String deviceName = deviceView.getText().toString();
        String companyName = companyView.getText().toString();

        // The device name is checked first, so at most one message is shown per attempt.
        if (TextUtils.isEmpty(deviceName)) {
            showMessage("Debe colocar un nombre a este equipo");
            return false;
        }
        if (TextUtils.isEmpty(companyName)) {
            showMessage("Indica un nombre de tu empresa");
            return false;
        }
        return true;
    }

    public void saveIfValid() {
        if (validateFields()) {
            saveCompany();
        }
    }

    /**
     * Only the HTTP status of this GET is used; its body is never read. On success the same
     * address is loaded again, by URL, into logoView.
     */
    private void fetchLogo() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.gym-server.example/mensualapp/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        LogoService service = retrofit.create(LogoService.class);
        Call<ResponseBody> call = service.getImage(adminId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 2xx answer carries the logo, loaded from the same address; any other means none.
                if (response.isSuccessful()) {
                    x0.e_2
                            .r(Actividad_Ajustes.this)
                            .w("https://www.gym-server.example/mensualapp/obtener_imagen.php?id_usuario=" + adminId)
                            .K(R.drawable.vacio)
                            .F(R.drawable.vacio)
                            .o(logoView);
                } else {
                    Toast.makeText(Actividad_Ajustes.this, "No se encontró ninguna imagen", Toast.LENGTH_SHORT).show();
                    // Any non-2xx status, as well as a failed connection, leaves the empty
                    // placeholder in place.
                    logoView.setImageResource(R.drawable.vacio);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(Actividad_Ajustes.this, "Error de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                logoView.setImageResource(R.drawable.vacio);
            }
        });
    }
    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void setListeners() {
        logoButton.setOnClickListener(this::onLogoClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * Any missing key falls back to its default. When not subscribed, the fields are filled but no
     * logo is fetched. When subscribed with any value other than "no", the fields and logo load
     * only if "logeado" is exactly "Si"; otherwise the views keep their layout content.
     */
    private void loadPreferences() {
        SharedPreferences pref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        subscribed = pref.getString("suscrito", "no");
        adminId = pref.getString("id_admin", "0");
        deviceId = pref.getString("id_equipo", "");
        logoPath = pref.getString("rutalogo", "");
        email = pref.getString("email", "nomail");
        companyName = pref.getString("empresa", "");
        loggedState = pref.getString("logeado", "No");
        if(subscribed.equals("no")){

            emailView.setText(email);
            deviceView.setText(deviceId);
            companyView.setText(companyName);

        }else{
            if(loggedState.equals("Si")){
                emailView.setText(email);
                deviceView.setText(deviceId);
                companyView.setText(companyName);
                // This catch only covers failures while setting up the call. Network errors arrive
                // in onFailure instead.
                try{
                    fetchLogo();
                }catch(Exception exc){
                    showDefaultLogo();
                }
            }
        }
    }

    private void showDefaultLogo() {
        x0.e_2
                .r(this)
                .v(R.drawable.vacio)
                .K(R.drawable.vacio)
                .F(R.drawable.vacio)
                .o(logoView);

    }

    private void loadAds() {
        // Build ad request

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load a banner ad
        adView.loadAd(adRequest);


    }

    /**
     * Retrofit interface. The query yields obtener_imagen.php?id_usuario=<adminId> under the base
     * URL.
     */
    public interface LogoService {
        @GET("obtener_imagen.php")
        Call<ResponseBody> getImage(@Query("id_usuario") String adminId);
    }


    /**
     * Order matters: views are bound before loadPreferences writes into them, and the snapshots
     * are taken only after loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);

        bindViews();
        loadPreferences();
        setListeners();
        loadAds();
        Toast.makeText(this, "Este modulo esta en desarrollo y la funcion del logo podria fallar en algunos dispositivos, estamos trabajando para usted y mejorar esta funcionalidad", Toast.LENGTH_LONG).show();

        initialCompany = companyView.getText().toString();

        initialDevice = deviceView.getText().toString();



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101 is handled. An empty result array, as when the request is interrupted,
        // counts as denied.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
