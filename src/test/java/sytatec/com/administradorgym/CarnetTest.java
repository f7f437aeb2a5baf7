/*
 * Opens the member card screen with a fixed member and checks its texts and its QR code. It also
 * checks saving the card as a PNG in the public Pictures folder, sharing a capture through the
 * FileProvider, and showing a subscriber's company and the logo held by the server. abrirCarnet is
 * shared with AjustesTest, which uses it to check the company shown after a settings change.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CarnetTest {

    /**
     * Builds the intent with the four extras the card screen reads and opens it through
     * Pantallas.abrir.
     */
    static Actividad_CarnetAfiliado abrirCarnet() throws Exception {
        Intent intent = new Intent(Pantallas.contexto(), Actividad_CarnetAfiliado.class);
        intent.putExtra("nombre", "Ana Lopez");
        intent.putExtra("id", "V-1234");
        intent.putExtra("fecha_pago", "05/01/2024");
        intent.putExtra("foto_url", "Sin Foto");
        return Pantallas.abrir(intent);
    }

    @Test
    public void showsAffiliateWithQrOfItsIdAndSavesTheCard() throws Exception {
        Actividad_CarnetAfiliado carnet = abrirCarnet();
        assertEquals(List.of("Ana Lopez", "ID: V-1234", "Fecha Inscripcion: 05/01/2024", "Guardar", "Compartir"),
                Pantallas.textos(carnet.findViewById(android.R.id.content)));

        // The QR drawable's pixels are copied into an ARGB array and read with ZXing through a
        // luminance source and a hybrid binarizer; decoding back to V-1234 shows the code holds
        // the id passed in the intent.
        Bitmap qr = ((BitmapDrawable) ((ImageView) carnet.findViewById(R.id.carnetQr)).getDrawable()).getBitmap();
        int[] pixeles = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixeles, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap imagen = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixeles)));
        assertEquals("V-1234", new QRCodeReader().decode(imagen).getText());

        carnet.findViewById(R.id.carnetGuardar).performClick();
        // The saved file is found by its Carnet_<id>_ prefix and .png suffix because the rest of
        // its name varies; exactly one match means one click wrote one non-empty file.
        File[] guardados = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CarnetsAfiliados")
                .listFiles((d, n) -> n.startsWith("Carnet_V-1234_") && n.endsWith(".png"));
        assertEquals(1, guardados.length);
        assertTrue(guardados[0].length() > 0);
    }

    @Test
    public void shareWritesTheCaptureAndOffersIt() throws Exception {
        Actividad_CarnetAfiliado carnet = abrirCarnet();
        carnet.findViewById(R.id.carnetCompartir).performClick();
        // Both buttons must be visible again after the share click.
        assertEquals(View.VISIBLE, carnet.findViewById(R.id.carnetGuardar).getVisibility());
        assertEquals(View.VISIBLE, carnet.findViewById(R.id.carnetCompartir).getVisibility());

        Intent selector = shadowOf(carnet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri must sit under the provider's compartidos path, and its last segment
        // names the capture file inside Pictures/FilShare of the app's external files dir.
        assertEquals("content://sytatec.com.administradorgym.provider/compartidos/" + uri.getLastPathSegment(), uri.toString());
        File captura = new File(new File(carnet.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare"), uri.getLastPathSegment());
        assertTrue(captura.length() > 0);
    }

    @Test
    public void subscriberCardShowsCompanyAndTheLogoUploadedToTheServer() throws Exception {
        // Registers a subscriber whose company, Gimnasio Sur, the card must show.
        String id = Pantallas.suscriptorRegistrado("carnet" + System.nanoTime() + "@gym.example", "Gimnasio Sur");
        File logo = new File(System.getProperty("mensualapp.data"), id + "/logo");
        logo.getParentFile().mkdirs();
        // A 7 by 3 PNG is written straight to the server's logo path, without going through the
        // upload, so a width of 7 identifies it once the card loads it.
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", logo);

        Actividad_CarnetAfiliado carnet = abrirCarnet();
        assertEquals("Gimnasio Sur", ((TextView) carnet.findViewById(R.id.carnetEmpresa)).getText().toString());
        ImageView vista = carnet.findViewById(R.id.carnetLogo);
        Pantallas.esperar(() -> vista.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) vista.getDrawable()).getBitmap().getWidth() == 7);
    }
}
