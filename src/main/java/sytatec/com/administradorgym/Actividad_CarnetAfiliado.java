/*
 * Shows an affiliate's membership card built from intent extras: name, id, registration date,
 * photo and a QR code of the id. Subscribed admins who are logged in also see the company name and
 * logo. The logo comes from the stored path "rutalogo" if there is one; otherwise FetchLogoTask
 * posts the admin id and reads an image path from the JSON reply. The save button writes a
 * screenshot of the content view to the public Pictures folder. The share button captures the
 * whole window into app storage and offers it through a FileProvider chooser.
 */
package sytatec.com.administradorgym;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Actividad_CarnetAfiliado extends AppCompatActivity {

    private ImageView photoView, logoView;
    private TextView nameView, idView, dateView,companyView;
    private Button saveButton, shareButton;

    /**
     * Set from the intent extras in onCreate and left null when there are none.
     */
    private String affiliateId, fullName, paymentDate, photoUrl;

    String subscribed="no";
    String adminId="0";
    String deviceId="";
    String logoPath;
    String companyName="";
    /**
     * Endpoint that FetchLogoTask posts the admin id to.
     */
    private String logoUrl="https://www.gym-server.example/mensualapp/obtener_logo.php";

    /**
     * An inner class, so it can use logoUrl and logoView. The result comes back on the main thread
     * in onPostExecute.
     */
    private class FetchLogoTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            return requestLogo(params[0]);
        }

        protected String requestLogo(String id_admin) {
            try {

                URL url = new URL(logoUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // Form body. For example, admin id 7 gives id_usuario=7.
                String data = "id_usuario=" + id_admin;
                OutputStream os = conn.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();


                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                return response.toString();

            } catch (Exception e) {
                // The "Excepción: " text is not JSON, so showLogo's parse fails and the user sees
                // the parse-error toast.
                e.printStackTrace();
                return  "Excepción: " + e.getMessage(); // Manejar excepciones no controladas
            }
        }

        protected void onPostExecute(String result) {
            showLogo(result);
        }

        protected void showLogo(String responseBody) {
            if (responseBody != null) {
                try {

                    JSONObject json = new JSONObject(responseBody);
                    // Expects {"resultado":[{"login":...,"ruta_imagen":...}]}. Each item with
                    // login "Correcto" loads its image path relative to the server folder.
                    JSONArray jsonResultado = json.getJSONArray("resultado");
                    String respuesta="Vacio";
                    for (int i = 0; i < jsonResultado.length(); i++) {
                        JSONObject itemJson = jsonResultado.getJSONObject(i);
                        respuesta=itemJson.getString("login");

                        if (respuesta.equals("Correcto")) {

                            String rutaimagen=itemJson.getString("ruta_imagen");
                            x0.e_2
                                    .r(Actividad_CarnetAfiliado.this)
                                    .w("https://www.gym-server.example/mensualapp/"+rutaimagen)
                                    .K(R.drawable.vacio)
                                    .F(R.drawable.vacio)
                                    .o(logoView);

                        }
                    }
                    // respuesta holds only the last item's login. An empty array leaves it at
                    // "Vacio", and then no toast is shown.
                    if (respuesta.equals("Fail")) {
                        Toast.makeText(getApplicationContext(), "No se pudo cargar el logo", Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Actividad_CarnetAfiliado.this, "Error al parsear la respuesta " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Actividad_CarnetAfiliado.this, "Error en la conexión", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void generateQrCode(String data) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Asks for 400x400, but the real size is read back from the matrix. Encoding errors
            // arrive as WriterException.
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, 400, 400);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha channel, which is enough for black and white.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // One setPixel call per pixel. For a 400x400 matrix that is 160000 calls on the main
            // thread.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ImageView qrImage=findViewById(R.id.carnetQr);
            qrImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error al generar QR", Toast.LENGTH_SHORT).show();
        }
    }


    private void saveCardImage() {

        // Captures only the content root, not the system bars.
        View card = getWindow().getDecorView().findViewById(android.R.id.content);
        card.setDrawingCacheEnabled(true);
        // The bitmap is copied before the cache is disabled, so the copy survives the cache being
        // released.
        Bitmap bitmap = Bitmap.createBitmap(card.getDrawingCache());
        card.setDrawingCacheEnabled(false);

        try {
            // A public Pictures subfolder. mkdirs also creates any missing parents.
            File carnetsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CarnetsAfiliados");
            if (!carnetsDir.exists()) carnetsDir.mkdirs();
            // The UUID keeps repeated saves of the same card from overwriting each other, e.g.
            // Carnet_15_<uuid>.png.
            String uniqueFileName = "Carnet_" + affiliateId + "_" + UUID.randomUUID().toString() + ".png";
            File imageFile = new File(carnetsDir, uniqueFileName);

            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

            Toast.makeText(this, "Carnet guardado en: " + imageFile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {

            Toast.makeText(this, "Error al guardar: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }


    }

    private void onSaveButtonClick(View v) {
        saveCardImage();
    }

    /**
     * The authority is the package name plus ".provider". If no provider with that authority
     * covers the file, getUriForFile throws and the outer catch shows the manual-share message.
     */
    private void shareFile(File file) {
        try{
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider",
                    file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Carnet afiliado");
            shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
            // Only the chooser launch is guarded here, for when no app can take the intent.
            try{
                startActivity(Intent.createChooser(shareIntent, "Compartir con la app: "));
            }catch (ActivityNotFoundException e){
                Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            Toast.makeText(this, "No se puede realizar el capture, comparta de manera Manual", Toast.LENGTH_SHORT).show();
        }


    }

// ==================== MÉTODO PARA CAPTURAR Y COMPARTIR ====================
    private void captureAndShare(View view) {
        // hh is a 12-hour field, so a morning time and an afternoon time can share hour digits.
        String timestamp = new SimpleDateFormat("yyyyMMddhhmmssSS").format(new Date());
        try {
            // App-specific external storage. mkdir creates only the last folder.
            File directory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "FilShare");
            if (!directory.exists()) directory.mkdir();

            // Concatenating the File uses its path string.
            String fileName = directory + "/TrendOceans-" + timestamp + ".png";

            view.setDrawingCacheEnabled(true);
            Bitmap snapshot = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            File file = new File(fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                snapshot.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
            }

            // Sharing starts only after try-with-resources has closed the file.
            shareFile(file);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "No se puede realizar el capture, comparta de manera Manual",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clientes);

        photoView = findViewById(R.id.carnetFoto);
        logoView = findViewById(R.id.carnetLogo);
        nameView = findViewById(R.id.carnetNombre);
        idView = findViewById(R.id.carnetIdAfiliado);
        dateView = findViewById(R.id.carnetFechaInscripcion);
        companyView = findViewById(R.id.carnetEmpresa);
        saveButton = findViewById(R.id.carnetGuardar);
        shareButton = findViewById(R.id.carnetCompartir);

        SharedPreferences pref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        subscribed = pref.getString("suscrito", "no");
        adminId = pref.getString("id_admin", "0");
        deviceId = pref.getString("id_equipo", "");
        logoPath = pref.getString("rutalogo", "");

        companyName = pref.getString("empresa", "");

        // Without extras, nothing is filled and the share button gets no listener; the save
        // listener below is still set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fullName = extras.getString("nombre");
            affiliateId = extras.getString("id");
            paymentDate = extras.getString("fecha_pago");
            photoUrl = extras.getString("foto_url");


            nameView.setText(fullName);
            idView.setText("ID: " + affiliateId);
            dateView.setText("Fecha Inscripcion: " + paymentDate);

            // Here the subscription must be exactly "si", and an admin id of "0" skips the logo
            // and company name.
            if(subscribed.equals("si")){
                if(!adminId.equals("0")){
                    try{
                        // An empty stored path means the logo has to be fetched from the server.
                        if(logoPath.isEmpty()){

                            new FetchLogoTask().execute(adminId);
                        }else{

                            x0.e_2
                                    .r(this)
                                    .w(logoPath)
                                    .K(R.drawable.vacio)
                                    .F(R.drawable.vacio)
                                    .o(logoView);
                        }



                    }catch (Error e){

                        x0.e_2
                                .r(this)
                                .v(R.drawable.vacio)
                                .K(R.drawable.vacio)
                                .F(R.drawable.vacio)
                                .o(logoView);
                    }
                    catch(Exception exc){

                        x0.e_2
                                .r(this)
                                .v(R.drawable.vacio)
                                .K(R.drawable.vacio)
                                .F(R.drawable.vacio)
                                .o(logoView);


                    }

                    companyView.setText(companyName);
                }
            }

            // The QR code holds only the affiliate id.
            generateQrCode(affiliateId);

            // "Sin Foto" marks an affiliate without a photo, the same as a null URL.
            if (photoUrl != null && !photoUrl.equals("Sin Foto")) {
                x0.e_2
                        .r(this)
                        .w(photoUrl)
                        .K(R.drawable.menulogo)
                        .o(photoView);
            } else {
                photoView.setImageResource(R.drawable.menulogo);
            }

            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Both buttons are hidden during the capture so they don't appear in the
                    // image, and shown again once it is handed on or has failed.
                    shareButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);

                    // The whole window is captured. The buttons become visible again after
                    // captureAndShare returns, whether it succeeded or failed.
                    captureAndShare(getWindow().getDecorView());
                    shareButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                }
            });

        }



        // Set whether or not extras were present.
        saveButton.setOnClickListener(this::onSaveButtonClick);

    }

}
