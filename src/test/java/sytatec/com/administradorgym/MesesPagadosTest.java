/*
 * Robolectric tests for the paid-months list screen, fed by five payments for three affiliates
 * that are inserted before each test. The first test reaches the screen from the home screen and
 * works through the filter, date and show-all paths. The second opens the screen for one affiliate
 * through shared preferences and exports that affiliate's payments to a PDF. Rows are read back as
 * visible texts through Pantallas.textos, so layout order and visibility decide what the
 * assertions see.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MesesPagadosTest {

    /**
     * Runs before each test, so both tests start from the same three affiliates and five payments.
     * Caro is the only affiliate marked "No", and the March payment of 50 is the only row marked
     * "eliminado". The last argument of insertCobro is the flag that the listings test against
     * "eliminado".
     */
    @Before
    public void datos() {
        AdminDatabaseHelper db = new AdminDatabaseHelper(Pantallas.contexto());
        db.insertAfiliado("101", "Ana Lopez", "555-1", "", "", "01/01/2024", "Sin Foto", "Si", "no");
        db.insertAfiliado("102", "Beto Ruiz", "555-2", "", "", "01/01/2024", "Sin Foto", "Si", "no");
        db.insertAfiliado("103", "Caro Diaz", "555-3", "", "", "01/01/2024", "Sin Foto", "No", "no");
        db.insertCobro("101", "Enero", "2024", "1000", "05-01-2024", "R1", "1", "no");
        db.insertCobro("101", "Febrero", "2024", "500", "05-02-2024", "R2", "2", "no");
        db.insertCobro("102", "Enero", "2024", "234.5", "07-01-2024", "R3", "1", "no");
        db.insertCobro("102", "Marzo", "2024", "50", "07-03-2024", "R4", "3", "eliminado");
        db.insertCobro("103", "Enero", "2024", "99", "08-01-2024", "R5", "1", "no");
    }

    /** Each listed row as "id mes year monto". */
    private static List<String> filas(Actividad_Lista_Meses_Pagados pantalla) {
        // Builds each adapter row without a parent row, and keeps the first six visible texts: id,
        // name, phone, month, year and amount. A row with fewer than six visible texts makes
        // subList throw.
        ListView lista = pantalla.findViewById(R.id.listView1);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            filas.add(String.join(" ", Pantallas.textos(lista.getAdapter().getView(i, null, lista)).subList(0, 6)));
        }
        return filas;
    }

    private static String total(Actividad_Lista_Meses_Pagados pantalla) {
        return ((TextView) pantalla.findViewById(R.id.textTotal)).getText().toString();
    }

    /**
     * From home, only Ana's and Beto's payments that are not marked deleted are listed, so the
     * total is 1000 + 500 + 234.5 = 1734.5. Neither Beto's deleted 50 nor Caro's 99 is counted.
     */
    @Test
    public void fromHomeListsActivePaymentsThenFiltersByMonthYearDateAndAll() throws Exception {
        Actividad_Inicio inicio = Pantallas.abrir(Actividad_Inicio.class);
        inicio.findViewById(R.id.inicio_pagados).performClick();
        Actividad_Lista_Meses_Pagados pantalla = Pantallas.siguiente(inicio);
        List<String> todos = List.of("102 Beto Ruiz 555-2 Enero 2024 234.50",
                "101 Ana Lopez 555-1 Febrero 2024 500.00",
                "101 Ana Lopez 555-1 Enero 2024 1,000.00");
        assertEquals(todos, filas(pantalla));
        // Built with DecimalFormat rather than written out, so the expected total follows the same
        // pattern the screen uses under the test's default locale.
        assertEquals(new DecimalFormat("#,###.00").format(1734.5), total(pantalla));
        // The export button stays hidden when the screen is opened from home. The second test
        // opens it for one affiliate and exports from there.
        assertEquals(View.GONE, pantalla.findViewById(R.id.btnExport).getVisibility());

        ((Spinner) pantalla.findViewById(R.id.spinnerMonth)).setSelection(0);
        ((Spinner) pantalla.findViewById(R.id.spinnerYear)).setSelection(6);
        // The spinners are set by position. The expected rows below show the month and year that
        // positions 0 and 6 pick. After filtering, amounts appear as stored ("1000", "234.5") and
        // the total as a plain number, not in the grouped two-decimal form.
        pantalla.findViewById(R.id.btnFilter).performClick();
        assertEquals(List.of("102 Beto Ruiz 555-2 Enero 2024 234.5", "101 Ana Lopez 555-1 Enero 2024 1000"), filas(pantalla));
        assertEquals("1234.5", total(pantalla));
        // Beto's only March payment was deleted.
        ((Spinner) pantalla.findViewById(R.id.spinnerMonth)).setSelection(2);
        pantalla.findViewById(R.id.btnFilter).performClick();
        assertEquals(List.of(), filas(pantalla));
        // An empty result leaves the total at "0.0", not "0.00".
        assertEquals("0.0", total(pantalla));

        pantalla.findViewById(R.id.btnPickDate).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2024, 0, 7) is 7 January 2024. The screen shows it
        // as "07-01-2024", and only Beto's payment made on that date matches.
        fecha.getDatePicker().updateDate(2024, 0, 7);
        fecha.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TextView txtDate = pantalla.findViewById(R.id.txtDate);
        // The date is applied through the dialog callback, so the test runs the main looper until
        // the date text appears before it reads the list.
        Pantallas.esperar(() -> txtDate.getText().toString().equals("07-01-2024"));
        assertEquals(List.of("102 Beto Ruiz 555-2 Enero 2024 234.50"), filas(pantalla));

        // Show-all brings back the same three rows, in the same order and format as the first
        // listing.
        pantalla.findViewById(R.id.btnShowAll).performClick();
        assertEquals(todos, filas(pantalla));

        // The form's decimal field takes a lone "."; such an amount is shown as it is and adds nothing.
        new AdminDatabaseHelper(pantalla).insertCobro("102", "Abril", "2024", ".", "07-04-2024", "R6", "4", "no");
        // The new Abril row comes first and shows its amount as ".". The total stays 1,734.50, so
        // that row adds nothing.
        pantalla.findViewById(R.id.btnShowAll).performClick();
        assertEquals("102 Beto Ruiz 555-2 Abril 2024 .", filas(pantalla).get(0));
        assertEquals("1,734.50", total(pantalla));
    }

    /**
     * Exports go to Downloads/Cobranzas under the public storage root. The file name starts with
     * the affiliate id and ends in ".pdf", and exactly one such file is expected after the first
     * export.
     */
    @Test
    public void forOneAffiliateListsItsPaymentsAndExportsThemToPdf() throws Exception {
        // As on a device: storage mounted, and the public folders under the external storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The screen reads "origen" and "id_afiliado" from preferences when it is created, so both
        // are written before it opens.
        Pantallas.preferencia("origen", "afiliados");
        Pantallas.preferencia("id_afiliado", "101");
        Actividad_Lista_Meses_Pagados pantalla = Pantallas.abrir(Actividad_Lista_Meses_Pagados.class);
        assertEquals(List.of("101 Ana Lopez 555-1 Febrero 2024 500.00", "101 Ana Lopez 555-1 Enero 2024 1,000.00"), filas(pantalla));
        assertEquals("1,500.00", total(pantalla));

        pantalla.findViewById(R.id.btnExport).performClick();
        File[] pdfs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Cobranzas")
                .listFiles((d, n) -> n.startsWith("101") && n.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        // Reads only page 1 of the PDF. Each expected label must appear somewhere in it, and the
        // assertion message shows the whole extracted text.
        String texto = new PdfTextExtractor(new PdfReader(pdfs[0].getPath())).getTextFromPage(1);
        for (String linea : new String[]{"Id Afiliado: 101", "Nombre: Ana Lopez", "Referencia: R2", "Mes: Febrero", "Monto : 500", "Referencia: R1", "Monto : 1000"}) {
            assertTrue(texto, texto.contains(linea));
        }

        // After the export, the screen asks a viewer to open the PDF through a content URI. The
        // URI uses the provider authority and the "cobranzas" path, followed by the same file name
        // found on disk.
        Intent visor = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        assertEquals("content://sytatec.com.administradorgym.provider/cobranzas/" + pdfs[0].getName(), visor.getData().toString());

        // An inactive affiliate with an amount "." and a deleted payment: every view leaves the deleted one out.
        AdminDatabaseHelper db = new AdminDatabaseHelper(pantalla);
        db.insertCobro("103", "Febrero", "2024", ".", "08-02-2024", "R6", "2", "no");
        db.insertCobro("103", "Marzo", "2024", "70", "08-03-2024", "R7", "3", "eliminado");
        Pantallas.preferencia("origen", "afiliados");
        Pantallas.preferencia("id_afiliado", "103");
        // Opened again for affiliate 103. Caro is listed here although she is left out from home,
        // because this path shows one affiliate's payments whatever its "activo" value.
        pantalla = Pantallas.abrir(Actividad_Lista_Meses_Pagados.class);
        assertEquals(List.of("103 Caro Diaz 555-3 Febrero 2024 .", "103 Caro Diaz 555-3 Enero 2024 99.00"), filas(pantalla));
        // Only 99 is counted. The "." amount adds nothing, and the deleted 70 is neither listed
        // nor counted.
        assertEquals("99.00", total(pantalla));
        pantalla.findViewById(R.id.btnShowAll).performClick();
        // Show-all keeps the same two rows but switches to the raw amount "99" and a plain total
        // "99.0".
        assertEquals(List.of("103 Caro Diaz 555-3 Febrero 2024 .", "103 Caro Diaz 555-3 Enero 2024 99"), filas(pantalla));
        assertEquals("99.0", total(pantalla));
        pantalla.findViewById(R.id.btnExport).performClick();
        // Looks in the folder of the first export, filtering by the "103" prefix, because Ana's
        // PDF is still in the same folder.
        pdfs = pdfs[0].getParentFile().listFiles((d, n) -> n.startsWith("103"));
        texto = new PdfTextExtractor(new PdfReader(pdfs[0].getPath())).getTextFromPage(1);
        assertTrue(texto, texto.contains("Referencia: R5") && !texto.contains("R7"));

        // With no storage there is no report, and a message says so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Storage is unmounted only after both exports, so this click only shows the failure
        // message.
        pantalla.findViewById(R.id.btnExport).performClick();
        assertEquals("No se pudo crear el reporte", ShadowToast.getTextOfLatestToast());
    }
}
