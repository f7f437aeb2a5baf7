/*
 * A Robolectric test of the overdue-months screen. It seeds affiliates and payments through
 * AdminDatabaseHelper and opens the list from the home screen. It then reads each row's id, month,
 * year, status text and status color through the adapter, and compares them with months computed
 * from today. Last, it triggers the PDF report under Downloads/Cobranzas and checks the text of
 * its first page against the same months.
 */
package sytatec.com.administradorgym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VencidosTest {
    /**
     * Index 0 is January, to match getMonthValue() - 1 in mes.
     */
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    /**
     * For a date in March, getMonthValue is 3, the index is 2 and the result is "Marzo".
     */
    private static String mes(LocalDate fecha) {
        return MESES[fecha.getMonthValue() - 1];
    }

    @Test
    public void listsUnpaidMonthsByStatusAndReportsThemToPdf() throws Exception {
        // Paid on the 1st three months back: those months and the last are due, the one between is paid;
        // the first month's payment was deleted.
        LocalDate hoy = LocalDate.now();
        // If today is in June, inicio is the 1st of March, so March, April and May are the three
        // full months checked.
        LocalDate inicio = hoy.minusMonths(3).withDayOfMonth(1);
        AdminDatabaseHelper db = new AdminDatabaseHelper(Pantallas.contexto());
        // The start date is written as dd/MM/yyyy. Affiliate 202 starts in 2099, so none of its
        // months can be due, and it must appear in neither the list nor the PDF.
        db.insertAfiliado("201", "Dora Paz", "555-9", "", "", String.format("01/%02d/%d", inicio.getMonthValue(), inicio.getYear()), "Sin Foto", "Si", "no");
        db.insertAfiliado("202", "Eva Sol", "555-8", "", "", "01/01/2099", "Sin Foto", "Si", "no");
        LocalDate pagado = hoy.minusMonths(2);
        // Only the month and year name the covered month, and the payment and reference values are
        // fixed; a live payment two months back keeps that month off the list.
        db.insertCobro("201", mes(pagado), String.valueOf(pagado.getYear()), "300", "01-01-2024", "R1", "1", "no");
        // The first month's payment is marked eliminado, and the test still expects that month as
        // overdue, so a deleted payment counts as unpaid.
        db.insertCobro("201", mes(inicio), String.valueOf(inicio.getYear()), "300", "01-01-2024", "R0", "1", "eliminado");

        Actividad_Inicio home = Pantallas.abrir(Actividad_Inicio.class);
        home.findViewById(R.id.inicio_vencidos).performClick();
        Actividad_Lista_Vencidos pantalla = Pantallas.siguiente(home);
        ListView lista = pantalla.findViewById(R.id.lista_afiliados_ganancias);
        List<String> filas = new ArrayList<>();
        List<Integer> colores = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Rows are built through the adapter's getView rather than read as ListView children,
            // so every row is read whether or not the list has been laid out.
            View fila = lista.getAdapter().getView(i, null, lista);
            TextView estado = fila.findViewById(ViewIds.textStatus2);
            filas.add(((TextView) fila.findViewById(ViewIds.textId)).getText() + " " + ((TextView) fila.findViewById(ViewIds.textMonth)).getText()
                    + " " + ((TextView) fila.findViewById(ViewIds.textYear)).getText() + " " + estado.getText());
            colores.add(estado.getCurrentTextColor());
        }
        // With today in June: March is overdue (red), April is paid and left out, May is overdue
        // (red), and June is pending (blue) only after the 1st.
        LocalDate ultimo = hoy.minusMonths(1);
        List<String> esperadas = new ArrayList<>(List.of("201 " + mes(inicio) + " " + inicio.getYear() + " Vencido: " + mes(inicio),
                "201 " + mes(ultimo) + " " + ultimo.getYear() + " Vencido: " + mes(ultimo)));
        List<Integer> esperados = new ArrayList<>(List.of(Color.RED, Color.RED));
        // The current month is due once today is past the payment day (the 1st).
        if (hoy.getDayOfMonth() > 1) {
            esperadas.add("201 " + mes(hoy) + " " + hoy.getYear() + " Pendiente mes Actual");
            esperados.add(Color.BLUE);
        }
        assertEquals(esperadas, filas);
        assertEquals(esperados, colores);

        // As on a device: storage mounted, and the public folders under the external storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        pantalla.findViewById(R.id.boton_ayuda_lista).performClick();
        // Only files whose names end in reporte.pdf are counted, and exactly one must exist after
        // the click.
        File[] pdfs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Cobranzas")
                .listFiles((d, n) -> n.endsWith("reporte.pdf"));
        assertEquals(1, pdfs.length);
        String texto = new PdfTextExtractor(new PdfReader(pdfs[0].getPath())).getTextFromPage(1);
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of matches. The name must appear exactly twice on any day, the same as the red
        // rows.
        assertEquals(texto, 2, texto.split("Dora Paz", -1).length - 1);
        assertTrue(texto, texto.contains(mes(inicio)) && texto.contains(mes(ultimo)) && !texto.contains(mes(pagado)));
        assertTrue(texto, !texto.contains("Eva Sol"));
    }
}
