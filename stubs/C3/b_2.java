// Stands in for the PDF library's LineSeparator: an OpenPDF LineSeparator.
package C3;

import com.lowagie.text.pdf.draw.LineSeparator;

public class b_2 extends LineSeparator {
    /** Sets the line colour. */
    public void g(u3.c_2 color) {
        setLineColor(color);
    }
}
