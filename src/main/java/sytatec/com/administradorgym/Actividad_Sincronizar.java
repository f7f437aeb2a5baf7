/*
 * Uploads affiliates and payments that are not yet on the server, and can send a restore request.
 * Subscription state and credentials come from shared preferences, read once in onCreate. Both
 * buttons need a subscription plus an admin id and an email that differ from their defaults. A
 * sync runs AffiliateSyncTask, whose onPostExecute starts PaymentSyncTask, whose onPostExecute
 * re-enables the buttons, so both stay disabled for the whole chain. Each row becomes its own
 * queued multipart upload with a random id and a fixed pause between rows, and upload outcomes go
 * to empty delegates.
 */
package sytatec.com.administradorgym;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

public class Actividad_Sincronizar extends AppCompatActivity {
    private ImageView progressImage;
    /**
     * The defaults "no", "0" and "nomail" are also the sentinels the click handlers compare
     * against to decide whether the user is subscribed and logged in.
     */
    String subscriptionState = "no";
    String adminId = "0";
    String deviceId = "";
    private Button syncButton;
    private Button restoreButton;
    String userEmail = "nomail";
    private AdView adView;
    private TextView statusText;

    /**
     * Used by both buttons when subscriptionState is exactly "no"; any other stored value counts
     * as subscribed.
     */
    public void showSubscriptionRequired() {
        Toast.makeText(this, "Esta funcion es solo para suscriptores", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, Actividad_Compras_En_App.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincronizar);
        // These values are read only here, so a subscription or login that changes while this
        // screen is open goes unseen until onCreate runs again.
        SharedPreferences dataStore = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        subscriptionState = dataStore.getString("suscrito", "no");
        adminId = dataStore.getString("id_admin", "0");
        deviceId = dataStore.getString("id_equipo", "");
        userEmail = dataStore.getString("email", "nomail");

        statusText = findViewById(R.id.sincronizarEstado);
        restoreButton = findViewById(R.id.sincronizarRestaurar);
        syncButton = findViewById(R.id.sincronizarBoton);
        progressImage = findViewById(R.id.sincronizarProgreso);
        adView = findViewById(R.id.sincronizarAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (subscriptionState.equals("no")) {
                    showSubscriptionRequired();
                } else {
                    // Both conditions must hold; if either value is still at its default, the
                    // click does nothing and shows nothing.
                    if (adminId.equals("0")==false & userEmail.equals("nomail") == false) {
                        progressImage.setImageResource(R.mipmap.icon_search3);
                        // Both buttons stay disabled until PaymentSyncTask finishes, so a second
                        // sync chain cannot start over the same rows meanwhile.
                        syncButton.setEnabled(false);
                        restoreButton.setEnabled(false);
                        new AffiliateSyncTask().execute();
                    }
                }
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (subscriptionState.equals("no")) {
                    showSubscriptionRequired();
                } else {
                    if (adminId.equals("0")==false & userEmail.equals("nomail")==false) {
                        statusText.setText("Conectando por favor espere..");
                        progressImage.setImageResource(R.mipmap.icon_search3);
                        syncButton.setEnabled(false);
                        restoreButton.setEnabled(false);
                        startRestoreUpload();
                    }
                }
            }
        });
    }

    /**
     * Sends only id_admin to the restore endpoint. The random UUID serves as the upload id, so
     * each tap queues a separate request.
     */
    private void startRestoreUpload() {
        try {
            String idaleatorio = UUID.randomUUID().toString();
            new MultipartUploadRequest(this, idaleatorio, "https://www.sample-server.example/mensualapp/restaurar.php")
                    .addParameter("id_admin", adminId)
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                    })
                    .startUpload();
        } catch (Exception exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            statusText.setText("Error: " + exc.getMessage());
        }

        // The request is handed on (or failed to start), so both buttons and the menu icon come back.
        syncButton.setEnabled(true);
        restoreButton.setEnabled(true);
        progressImage.setImageResource(R.mipmap.icon_menu);
    }

    /**
     * doInBackground queries on a background thread and queues one upload per selected affiliate.
     * The cursor and helper are fields so doInBackground can close them once the loop ends.
     */
    private class AffiliateSyncTask extends AsyncTask<String, String, String> {
        Cursor c;
        AdminDatabaseHelper dbhelper = new AdminDatabaseHelper(Actividad_Sincronizar.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusText.setText("Enviando afiliados, POR FAVOR ESPERE... ");
        }

        @Override
        protected String doInBackground(String... params) {
            String id_afiliado;
            String nombres;
            String telefono;
            String correo;
            String instagram;
            String fecha_pago;
            String url_foto;
            String activo;
            try {
                SQLiteDatabase db = dbhelper.getReadableDatabase();
                // Selects rows whose enserver is NULL or 'no'; descending id means the newest
                // affiliates go out first.
                c = db.rawQuery("SELECT id_afiliado, nombres, telefono, correo, instagram, fecha_pago, url_foto, activo FROM afiliados where enserver IS NULL or enserver='no' order by id_afiliado desc", null);
                if (c.moveToFirst()) {
                    while (true) {
                        // String.valueOf turns a NULL column into the four-letter text "null",
                        // which is uploaded as is; for example, a NULL instagram column is sent as
                        // "null".
                        id_afiliado = String.valueOf(c.getString(c.getColumnIndex("id_afiliado")));
                        nombres = String.valueOf(c.getString(c.getColumnIndex("nombres")));
                        telefono = String.valueOf(c.getString(c.getColumnIndex("telefono")));
                        correo = String.valueOf(c.getString(c.getColumnIndex("correo")));
                        instagram = String.valueOf(c.getString(c.getColumnIndex("instagram")));
                        fecha_pago = String.valueOf(c.getString(c.getColumnIndex("fecha_pago")));
                        url_foto = String.valueOf(c.getString(c.getColumnIndex("url_foto")));
                        activo = String.valueOf(c.getString(c.getColumnIndex("activo")));

                        try {
                            Log.e("Chequeo", "Dato enviado :" + id_afiliado + " " + nombres);
                            String idaleatorio = UUID.randomUUID().toString();
                            // Each request also carries adminId and deviceId from preferences. If
                            // a request cannot be built or queued, the error is only logged and
                            // the loop goes on to the next row.
                            new MultipartUploadRequest(Actividad_Sincronizar.this, idaleatorio, "https://www.sample-server.example/mensualapp/guardarafiliado.php")
                                    .addParameter("id_afiliado", id_afiliado)
                                    .addParameter("nombres", nombres)
                                    .addParameter("telefono", telefono)
                                    .addParameter("correo", correo)
                                    .addParameter("instagram", instagram)
                                    .addParameter("fecha_pago", fecha_pago)
                                    .addParameter("url_foto", url_foto)
                                    .addParameter("activo", activo)
                                    .addParameter("id_admin", adminId)
                                    .addParameter("usuario_admin", deviceId)
                                    .setUtf8Charset()
                                    .setMaxRetries(2)
                                    .setDelegate(new UploadStatusDelegate() {
                                    })
                                    .startUpload();
                        } catch (Exception exc) {
                            Log.e("Chequeo", "Error Exc:  " + exc.toString());
                        }

                        try {
                            Log.e("Chequeo", "Pausa ");
                            // A fixed 3-second pause per row, so 20 affiliates take about a minute
                            // before payments start. An interrupted sleep is ignored.
                            Thread.sleep(3000);
                        } catch (Exception ex) {
                        }

                        // Advances only after the pause; a failed moveToNext ends the loop after
                        // the last row.
                        if (c.moveToNext() == false) {
                            //no hay datos para enviar
                            break;
                        }
                    }

                } else {
                    Log.e("Chequeo", "No hay informacion para enviar todo esta respaldado");
                }
                c.close();
                dbhelper.close();
                return "ok";
            } catch (Error a) {
                Log.e("Chequeo", "No hay red:" + a.toString());
                return "No se puede recuperar la página web. La URL puede no ser válida..";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onAffiliatesSent(result);
        }

        /**
         * Runs on the UI thread. It shows the success text and starts PaymentSyncTask whatever
         * aMessage holds, so payments are sent even after doInBackground returned the error text.
         */
        protected void onAffiliatesSent(String aMessage) {
            //aqui enviar cobros
            statusText.setText("Afiliados enviados con exito. Enviando pagos");
            new PaymentSyncTask().execute();
        }
    }

    /**
     * Follows the same pattern as AffiliateSyncTask but for payments, with a 5-second pause. It is
     * the end of the chain and gives the buttons back.
     */
    private class PaymentSyncTask extends AsyncTask<String, String, String> {
        Cursor dd;
        AdminDatabaseHelper sqlite = new AdminDatabaseHelper(Actividad_Sincronizar.this);


        @Override
        protected String doInBackground(String... params) {
            String id_afiliado;
            String mes;
            String year;
            String monto;
            String fecha;
            String referencia;
            String enserver;
            String num_mes;
            try {
                SQLiteDatabase db = sqlite.getReadableDatabase();
                // Picks payments whose enserver is NULL, '0', 'no' or 'eliminado'. The stored
                // enserver value is passed on as a parameter, with NULL sent as "null".
                dd = db.rawQuery("SELECT id_afiliado,num_mes,mes,year,monto,fecha,referencia,enserver FROM cobros  where enserver IS NULL OR enserver='0' OR enserver='no' OR enserver='eliminado'  order by id desc", null);
                if (dd.moveToFirst()) {
                    while (true) {
                        id_afiliado = String.valueOf(dd.getString(dd.getColumnIndex("id_afiliado")));
                        // Columns are read by name, so the order of the SELECT list does not
                        // matter, and each upload parameter is named as well.
                        num_mes = String.valueOf(dd.getString(dd.getColumnIndex("num_mes")));
                        mes = String.valueOf(dd.getString(dd.getColumnIndex("mes")));
                        year = String.valueOf(dd.getString(dd.getColumnIndex("year")));
                        monto = String.valueOf(dd.getString(dd.getColumnIndex("monto")));
                        fecha = String.valueOf(dd.getString(dd.getColumnIndex("fecha")));
                        referencia = String.valueOf(dd.getString(dd.getColumnIndex("referencia")));
                        enserver = String.valueOf(dd.getString(dd.getColumnIndex("enserver")));
                        try {
                            Log.e("Chequeo", "Dato enviado :" + id_afiliado);
                            String idaleatorio = UUID.randomUUID().toString();
                            new MultipartUploadRequest(Actividad_Sincronizar.this, idaleatorio, "https://www.sample-server.example/mensualapp/guardarcobrov2.php")
                                    .addParameter("id_afiliado", id_afiliado)
                                    .addParameter("mes", mes)
                                    .addParameter("year", year)
                                    .addParameter("monto", monto)
                                    .addParameter("fecha", fecha)
                                    .addParameter("referencia", referencia)
                                    .addParameter("num_mes", num_mes)
                                    .addParameter("id_admin", adminId)
                                    .addParameter("usuario_admin", deviceId)
                                    .addParameter("enserver", enserver)
                                    .setUtf8Charset()
                                    .setMaxRetries(2)
                                    .setDelegate(new UploadStatusDelegate() {
                                    })
                                    .startUpload();
                        } catch (Exception ex) {
                            Log.e("Chequeo", "Error Exc:  " + ex.toString());
                        }
                        try {
                            Log.e("Chequeo", "Pausa ");
                            // Five seconds per payment, so 12 payments take a minute.
                            Thread.sleep(5000);
                        } catch (Exception ex) {
                        }
                        if (dd.moveToNext() == false) {
                            //no hay datos para enviar
                            break;
                        }
                    }
                } else {
                    Log.e("Chequeo", "No hay informacion para enviar todo esta respaldado");
                }
                dd.close();
                sqlite.close();
                return "ok";
            } catch (Error f) {
                Log.e("Chequeo", "No hay red:" + f.toString());
                return "No se puede recuperar la página web. La URL puede no ser válida..";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onPaymentsSent(result);
        }

        /**
         * Last step of the sync chain: it restores the menu icon and re-enables both buttons that
         * the click handler disabled. It sets the success text whatever aMessage holds.
         */
        protected void onPaymentsSent(String aMessage) {
            statusText.setText("Datos enviados con exito");
            syncButton.setEnabled(true);
            restoreButton.setEnabled(true);
            progressImage.setImageResource(R.mipmap.icon_menu);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusText.setText("Enviando pagos, POR FAVOR ESPERE... ");
        }
    }
}
