// Stands in for the PDF library's PdfPTable: an OpenPDF PdfPTable.
package A3;

import com.lowagie.text.pdf.PdfPTable;

public class C0_2 extends PdfPTable {
    public C0_2(int columns) {
        super(columns);
    }

    /** Adds a cell. */
    public void a(y0_2 cell) {
        addCell(cell);
    }
}
