/*
 * Restores the local gym database from a text backup the user picks. The button opens a
 * confirmation dialog, and a yes answer launches a content chooser under request code 1000.
 * onActivityResult then shows the raw file in pathText and replays it through restoreDatabase. The
 * backup is read in sections: a line "afiliados" wipes that table and turns the following
 * semicolon-separated lines into affiliate rows, and a line "cobros" does the same for payments.
 * statusText is the only place any step reports progress or errors.
 */
package sytatec.com.administradorgym;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Actividad_RestaurarSd extends AppCompatActivity {
    private Button restoreButton;
    private AdView adView;
    private TextView statusText;
    private TextView pathText;

    //Metodo para leer
    private String readFileContent(Uri aURI) {
        // Joins every line with no separator, so line breaks are lost; the result is only
        // displayed, never parsed. On IOException it returns whatever was read so far and puts the
        // error in statusText.
        String text = "";
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(aURI)));
            String aBuffer = "";
            while ((aBuffer = r.readLine()) != null) {
                text += aBuffer;
            }
            r.close();
        } catch (IOException aE) {
            aE.printStackTrace();
            statusText.setText("Error IOException: " + aE.toString());
        }
        return text;
    }

    private void openFilePicker() {
        Intent aFileChooser = new Intent();
        aFileChooser.setType("text/*");
        aFileChooser.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(aFileChooser, "Seleccione el TXT respaldo"),1000);
    }

    /**
     * Nothing is deleted here; tables are wiped only inside restoreDatabase once a file has been
     * picked. Because the dialog is not cancelable, it closes only through one of its two buttons.
     */
    public void showRestoreConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Importante");
        builder.setMessage("¿Esta seguro de restaurar la BD? se borrara la actual!");
        builder.setCancelable(false);
        //Si la respuesta es si
        builder.setPositiveButton("Si Restaurar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openFilePicker();
            }
        });

        //Si la respuesta es no
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                statusText.setText("Respaldo cancelado por el usuario");
            }
        });

        builder.show();
    }

    /**
     * mensaje holds the current section, and lines before the first header are ignored. The loop
     * has no end test of its own: it stops at the first exception or error thrown while handling a
     * line.
     */
    public void restoreDatabase(Uri aURI) {
        try {
            String[] campos;
            statusText.setText("Iniciando lectura del respaldo...");
            AdminDatabaseHelper helperguardar = new AdminDatabaseHelper(this);
            BufferedReader reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(aURI)));
            String mLinea = "nada";
            String mensaje = "";
            boolean primeravuelta = true;

            // se lee linea a linea hasta el primer error (el final del fichero tambien termina en error)
            while (primeravuelta == true) {
                try {
                    mLinea = reader.readLine();
                    // At end of file readLine returns null and this call throws
                    // NullPointerException. The catch below turns that into the loop's normal exit
                    // and leaves mLinea null.
                    mLinea = mLinea.toString();
                    //leer si es una la tabla

                    if (mLinea.equals("afiliados")) {
                        //activar tabla
                        mensaje = "afiliados";

                        //borrar
                        helperguardar.deleteAllAfiliados();
                    }
                    // campos is assigned inside this condition, so it is set only in the
                    // affiliates section. Header lines are skipped by their first field, including
                    // a "cobros" header that arrives while still in this section, before the check
                    // below switches to payments. Example: "7;N;555;c;i;f;u;si" inserts id "7"
                    // with activo "si". A line with fewer than eight fields throws
                    // ArrayIndexOutOfBoundsException and stops the whole restore at that line.
                    if (mensaje.equals("afiliados") && (campos = mLinea.split(";"))[0].equals("afiliados") == false && campos[0].equals("cobros") == false) {
                        //extraer info insertar afiliados
                        String id_afiliado2 = campos[0];
                        String nombres2 = campos[1];
                        String telefono2 = campos[2];
                        String correo2 = campos[3];
                        String instagram2 = campos[4];
                        String fecha_pago2 = campos[5];
                        String url_foto2 = campos[6];
                        String activo2 = campos[7];
                        String enserver="no";
                        helperguardar.insertAfiliado(id_afiliado2, nombres2, telefono2, correo2, instagram2, fecha_pago2, url_foto2, activo2,enserver);
                    }

                    if (mLinea.equals("cobros")) {
                        //activar tabla
                        mensaje = "cobros";
                        //borrar
                        helperguardar.deleteAllCobros();
                    }

                    // From here on every non-header line is read as a seven-field payment, until
                    // another "afiliados" header switches mensaje back.
                    if (mensaje.equals("cobros") & mLinea.equals("cobros") == false) {
                        //extraer info insertar cobros
                        campos = mLinea.split(";");
                        if (campos[0].equals("cobros") == false) {
                            String id_afiliado3 = campos[0];
                            String num_mes3 = campos[1];
                            String mes3 = campos[2];
                            String year3 = campos[3];
                            String monto3 = campos[4];
                            String fecha3 = campos[5];
                            String referencia3 = campos[6];
                            String enserver="no";
                            // The file has num_mes second, but insertCobro takes it last. Keep
                            // this mapping in step if either order changes.
                            helperguardar.insertCobro(id_afiliado3, mes3, year3, monto3, fecha3, referencia3, num_mes3,enserver);
                        }
                    }
                } catch (Exception e) {
                    // Reached on every run, because the end-of-file NullPointerException also
                    // lands here; on a full read its text is then replaced by the success message
                    // below.
                    statusText.setText("Error al leer fichero desde tarjeta SD" + e.toString());
                    primeravuelta = false;
                } catch (Error a) {
                    statusText.setText("Error al leer fichero desde tarjeta SD" + a.toString());
                    primeravuelta = false;
                }
            }
            reader.close();
            // Only a loop that ended at the end of the file (mLinea null) restored every line; any
            // other stop keeps its error in statusText.
            if (mLinea == null) {
                Toast.makeText(Actividad_RestaurarSd.this, "Base Datos Restaurada con exito", Toast.LENGTH_SHORT).show();
                statusText.setText("Base Datos Restaurada con exito");
            }
        } catch (Exception ex) {
            // Covers failures outside the per-line loop, such as the chosen URI not opening.
            statusText.setText("Error al leer fichero desde tarjeta SD");
            Log.e("Ficheros", "Error al leer fichero desde tarjeta SD");
            Toast.makeText(this, "Error al leer fichero desde tarjeta SD", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        // If the chooser is dismissed, aData is null and getData throws. The empty catch swallows
        // that, so no table is cleared.
        if (aRequestCode == 1000) {
            try {
                Uri filePath = aData.getData();
                // The file is read twice: once here to display its text, and again by
                // restoreDatabase, which opens its own stream on the same URI.
                String support = readFileContent(filePath);
                pathText.setText(support);
                Log.d("File path", support);
                restoreDatabase(filePath);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurar_sd);
        restoreButton = findViewById(R.id.restaurarBoton);
        adView = findViewById(R.id.restaurarAdView);
        statusText = findViewById(R.id.restaurarEstado);
        pathText = findViewById(R.id.restaurarContenido);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The button only asks for confirmation; the restore itself waits for a yes answer and a
        // chosen file.
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                showRestoreConfirmation();
            }
        });
    }

}
