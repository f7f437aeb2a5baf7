/*
 * Robolectric tests of the monthly payment ticket screen, which both tests open through
 * abrirTicket with the same payment extras. The first test checks the texts in screen order. It
 * also checks that sharing starts a chooser whose stream is a content Uri for the single capture
 * saved in FilShare under the app's external Pictures folder. The second test registers a
 * subscriber and uploads a PNG logo before opening the ticket, then expects the company name and
 * the uploaded logo.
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    /**
     * Every extra is passed as a String, and both tests open this same intent, so their expected
     * lists share the seven payment values.
     */
    private static Actividad_Ticket_Mensual abrirTicket() throws Exception {
        return Pantallas.abrir(new Intent(Pantallas.contexto(), Actividad_Ticket_Mensual.class)
                .putExtra("_Id_afiliado", "77").putExtra("_nombre_afiliado", "Ana Perez").putExtra("_Mes_Pago", "Marzo")
                .putExtra("_Year_Pago", "2025").putExtra("_monto", "30").putExtra("_referencia", "REF-1")
                .putExtra("_fecha_pago_exacto", "05-03-2025").putExtra("empresa", "Gym Uno"));
    }

    @Test
    public void showsPaymentAndSharesCapture() throws Exception {
        Actividad_Ticket_Mensual ticket = abrirTicket();
        // Pantallas.textos gives the texts under the content root in order; here the ticket has no
        // company line and ends with the title and the share button label.
        assertEquals(Arrays.asList("77", "Ana Perez", "Marzo", "2025", "30", "REF-1", "05-03-2025", "Administrador Mensualidades", "Compartir"),
                Pantallas.textos(ticket.findViewById(android.R.id.content)));

        ticket.findViewById(ViewIds.ticketCompartir).performClick();
        assertEquals(View.VISIBLE, ticket.findViewById(ViewIds.ticketCompartir).getVisibility());
        Intent selector = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, so the shared Uri is read from that
        // inner intent's EXTRA_STREAM.
        Uri uri = ((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File[] capturas = new File(ticket.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare").listFiles();
        assertEquals(1, capturas.length);
        // Only the file name follows compartidos in the expected Uri, so that provider root must
        // be the FilShare folder itself.
        assertEquals("content://sytatec.com.administradorgym.provider/compartidos/" + capturas[0].getName(), uri.toString());
        // Opening the Uri goes through the provider's openFile, so this proves the Uri resolves to
        // a non-empty file.
        assertTrue(ticket.getContentResolver().openInputStream(uri).readAllBytes().length > 0);
    }

    @Test
    public void subscriberSeesCompanyAndUploadedLogo() throws Exception {
        // nanoTime makes the email different on each run.
        String id = Pantallas.suscriptorRegistrado("ticket" + System.nanoTime() + "@gym.example", "Gym");
        File logo = new File(Pantallas.contexto().getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // The height of 9 is what the final wait uses to recognise this bitmap in the
            // ImageView.
            Bitmap.createBitmap(5, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new MultipartUploadRequest(Pantallas.contexto(), "logo", "https://www.gym-server.example/mensualapp/subir_logo.php")
                .addFileToUpload(logo.getPath(), "imagen").addParameter("id_usuario", id).addParameter("name", "logo").startUpload();
        // The upload runs on a background executor, so the test polls until the copy under
        // mensualapp.data/<id>/logo has the local file's size.
        File guardado = new File(System.getProperty("mensualapp.data"), id + "/logo");
        Pantallas.esperar(() -> guardado.length() == logo.length());

        Actividad_Ticket_Mensual ticket = abrirTicket();
        // With the subscriber set up, "Gym Uno" comes first and the title line is gone, while the
        // payment values are unchanged.
        assertEquals(Arrays.asList("Gym Uno", "77", "Ana Perez", "Marzo", "2025", "30", "REF-1", "05-03-2025", "Compartir"),
                Pantallas.textos(ticket.findViewById(android.R.id.content)));
        ImageView imagen = ticket.findViewById(ViewIds.ticketLogo);
        // The logo reaches the ImageView asynchronously, so the test polls for a bitmap 9 pixels
        // high.
        Pantallas.esperar(() -> imagen.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) imagen.getDrawable()).getBitmap().getHeight() == 9);
    }
}
