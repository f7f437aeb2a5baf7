// Stands in for the PDF library's PdfPCell: an OpenPDF PdfPCell.
package A3;

import com.lowagie.text.pdf.PdfPCell;

import u3.u_2;

public class y0_2 extends PdfPCell {
    public y0_2(u_2 phrase) {
        super(phrase);
    }
}
