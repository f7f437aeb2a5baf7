/*
 * Shows a monthly payment receipt built from the launching Intent's extras and lets the user share
 * a screenshot of it as a PNG. onCreate reads the login and subscription values kept in the
 * MisPreferencias store and fills the text views. For subscribed admins it either uses the stored
 * logo path or starts LogoDownloadTask, which posts the admin id to the server in the background
 * and hands the returned image path to the logo view on the main thread. The share button runs
 * captureAndShare, which writes the window's pixels to app-specific storage and passes the file to
 * shareImage for the system chooser.
 */
package sytatec.com.administradorgym;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import org.json.JSONArray;
import org.json.JSONObject;

import x0.e_2;

public class Actividad_Ticket_Mensual extends AppCompatActivity
{
    /**
     * All of these stay null until onCreate has called setContentView and then bindViews.
     */
    TextView empresaText,idAfiliadoText,nombreAfiliadoText,montoText,mesPagoText,yearPagoText,referenciaText,fechaPagoText,footerLabel;
    ImageView logoView;
    Button shareButton;

    //Datos para descargar el logo
    String subscribed="no",adminId="0",equipoId = "",logoPath, companyName = "";
    /**
     * LogoDownloadTask posts the admin id to this endpoint and expects a JSON reply with a
     * resultado array.
     */
    private String logoUrl = "https://www.gym-admin.example/mensualapp/obtener_logo.php";

    /**
     * FileProvider builds a content URI whose authority is the package name plus .provider, so a
     * provider with that authority and a path entry covering the FilShare folder must be declared.
     * If either is missing, getUriForFile throws IllegalArgumentException, and the outer catch
     * turns it into the manual-share toast.
     */
    private void shareImage(File file){
        try {
            Uri uri = FileProvider.getUriForFile(this,getPackageName() + ".provider",file);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "Ticket de Abono");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            // This catch reports the case where no app can take the share, separately from a URI
            // failure.
            try {
                startActivity(Intent.createChooser(intent, "Compartir con la app: "));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(Actividad_Ticket_Mensual.this, "No App Available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(Actividad_Ticket_Mensual.this, "No se puede realizar el capture, comparta de manera Manual", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the view through its drawing cache, saves it as a PNG and hands the file to
     * shareImage. The name is a fixed prefix plus a timestamp in which SS is milliseconds padded
     * to at least two digits; for example, 7 ms gives 07 and 345 ms gives 345.
     */
    private void captureAndShare(View view){
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddhhmmssSS");
        String format = s.format(new Date());
        try{
            // The file goes into the app-specific external Pictures directory, and the FilShare
            // subfolder is created on first use. If the folder cannot be made, opening the stream
            // throws FileNotFoundException, which the IOException catch reports.
            File mainDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");

            if(!mainDir.exists()){
                mainDir.mkdir();
            }

            String path = mainDir + "/" + "TrendOceans-" + format + ".png";
            // The drawing cache is available only while enabled, so the bitmap is taken from it
            // before it is turned off again.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            File imageFile = new File(path);
            // Try-with-resources closes the stream even if compress throws, and the exception
            // still reaches the catch below.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                // PNG is lossless, so Bitmap.compress ignores this quality value.
                int quality = 90;
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
            }

            // This is reached only after the stream block has ended, so the shared file is fully
            // written and closed.
            shareImage(imageFile);
        }
        catch (IOException e){
            e.printStackTrace();
            Toast.makeText(Actividad_Ticket_Mensual.this, "No se puede realizar el capture, comparta de manera Manual", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must run after setContentView, because findViewById returns null for views that are not yet
     * in the hierarchy.
     */
    private void bindViews() {
        empresaText = findViewById(ViewIds.ticketEmpresa);
        idAfiliadoText = findViewById(ViewIds.ticketIdAfiliado);
        nombreAfiliadoText = findViewById(ViewIds.ticketNombreAfiliado);
        montoText = findViewById(ViewIds.ticketMonto);
        mesPagoText = findViewById(ViewIds.ticketMesPago);
        yearPagoText = findViewById(ViewIds.ticketYearPago);
        referenciaText = findViewById(ViewIds.ticketReferencia);
        logoView = findViewById(ViewIds.ticketLogo);
        shareButton = findViewById(ViewIds.ticketCompartir);
        fechaPagoText = findViewById(ViewIds.ticketFechaPago);
        footerLabel = findViewById(ViewIds.ticketPie);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.actividadTicketMensual);

        bindViews();
        
        //************Aqui se busca los campos guardados en las preferencias*************
        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // The defaults describe an unsubscribed, logged-out state: suscrito is no, id_admin is 0
        // and the logo path is empty, which together decide the logo branch below.
        subscribed = preferences.getString("suscrito","no");
        adminId = preferences.getString("id_admin","0");
        equipoId = preferences.getString("id_equipo","");
        logoPath = preferences.getString("rutalogo", "");
        companyName = preferences.getString("empresa", "");

        // Only NullPointerException is caught here, and the share listener below is registered
        // whether or not this block completes.
        try {
            //**********Recibiendo los datos enviados en el Intent
            Bundle bundle = getIntent().getExtras();
            // Without extras the receipt views keep their layout contents and no logo is loaded.
            if (bundle != null){

                String idUsuario = bundle.getString("_Id_afiliado");
                String fechaPago = bundle.getString("_fecha_pago_exacto");
                String nombreAfiliado = bundle.getString("_nombre_afiliado");
                String mesPago = bundle.getString("_Mes_Pago");
                String yearPago = bundle.getString("_Year_Pago");
                String montoPago = bundle.getString("_monto");
                String referenciaPago = bundle.getString("_referencia");

                // The company name shown on the receipt comes from this extra, not from the
                // empresa preference read above.
                String nombreEmpresa = bundle.getString("empresa");

                //************Asignación de los datos a los campos***************
                idAfiliadoText.setText(idUsuario);
                fechaPagoText.setText(fechaPago);
                nombreAfiliadoText.setText(nombreAfiliado);
                yearPagoText.setText(yearPago);
                montoText.setText(montoPago);
                referenciaText.setText(referenciaPago);
                mesPagoText.setText(mesPago);

                // Only the exact value si counts as subscribed here. The footer is hidden for
                // every subscribed user, while the logo and company name also need a stored admin
                // id other than 0.
                if (subscribed.equals("si")){
                    if (!adminId.equals("0")) {
                        // If anything in this block throws an Error or Exception, both catches
                        // repeat the chain with the default drawable in place of a path, so
                        // logoView is still passed to it.
                        try {
                            // An empty stored path means the logo location is unknown, so it is
                            // fetched from the server. Otherwise the stored path goes straight
                            // into the e_2 chain with the default drawable.
                            if (logoPath.isEmpty() == true) {
                                LogoDownloadTask logoTask = new LogoDownloadTask();
                                logoTask.execute(adminId);
                            }
                            else {
                                e_2.r(Actividad_Ticket_Mensual.this).w(logoPath).K(DrawableIds.logoDefault).F(DrawableIds.logoDefault).o(logoView);
                            }
                        }
                        catch (Error error) {
                            e_2.r(Actividad_Ticket_Mensual.this).v(DrawableIds.logoDefault).K(DrawableIds.logoDefault).F(DrawableIds.logoDefault).o(logoView);
                        }
                        catch (Exception ex) {
                            e_2.r(Actividad_Ticket_Mensual.this).v(DrawableIds.logoDefault).K(DrawableIds.logoDefault).F(DrawableIds.logoDefault).o(logoView);
                        }

                        empresaText.setText(nombreEmpresa);
                    }
                    footerLabel.setVisibility(View.GONE);
                }
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        
        // captureAndShare runs synchronously, so the button becomes visible again only after the
        // file is written and the chooser has been requested or the failure toast shown.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden during the capture so it does not appear in the shared
                // image, and shown again once the capture is handed on or has failed.
                shareButton.setVisibility(View.GONE);
                // The decor view spans the whole window, so the capture includes everything on
                // screen, not only the receipt layout.
                captureAndShare(getWindow().getDecorView());
                shareButton.setVisibility(View.VISIBLE);
            }
        });
    }

    //********************Parte para descargar el logo******************
    private class LogoDownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread and returns the raw response text. On any failure it returns
         * Excepción plus the exception message instead of throwing, so onPostExecute always
         * receives a non-null string.
         */
        @Override
        protected String doInBackground(String... params) {
            String adminId = params[0];
            String result = "";

            try {
                // Configurar la conexión
                URL url = new URL(logoUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // Enviar parámetros
                String postData = "id_usuario=" + adminId;
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes());
                os.flush();
                os.close();

                // Leer la respuesta
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined without separators, which leaves JSON intact because line
                // breaks in JSON can only be whitespace between tokens.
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
         * Runs on the main thread, so it may update logoView and show toasts. The Excepción text
         * from a failed request is not JSON, so it ends in the parse-error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // Parsear el JSON
                    JSONObject jsonResponse = new JSONObject(result);
                    JSONArray jsonArray = jsonResponse.getJSONArray("resultado");

                    // login keeps the value of the last array entry; with an empty array it stays
                    // Vacio and no message is shown.
                    String login = "Vacio";

                    // Verificar si el login fue exitoso
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        login = jsonObject.getString("login");
                        // Obtener y mostrar el mensaje del resultado
                        if (login.equals("Correcto")) {
                            // The relative ruta_imagen is appended to the server's base folder;
                            // for example, logos/7.png becomes that folder followed by
                            // logos/7.png. Every Correcto entry in the array does this.
                            String imagePath = jsonObject.getString("ruta_imagen");
                            String baseUrl = "https://www.gym-admin.example/mensualapp/";
                            String fullImageUrl = baseUrl + imagePath;

                            e_2.r(Actividad_Ticket_Mensual.this).w(fullImageUrl).K(DrawableIds.logoDefault).F(DrawableIds.logoDefault).o(logoView);
                        }
                    }
                    // This check runs after the loop, so the toast appears only when the last
                    // entry says Fail.
                    if (login.equals("Fail")) {
                        Toast.makeText(getApplicationContext(), "No se pudo cargar el logo", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Actividad_Ticket_Mensual.this, "Error al parsear la respuesta " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Actividad_Ticket_Mensual.this, "Error en la conexión", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
