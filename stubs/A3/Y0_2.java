// Stands in for the PDF library's PdfWriter: hands on to OpenPDF's PdfWriter.
package A3;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

import u3.g_2;
import u3.h_2;

public class Y0_2 {
    /** Writes the document to the stream as PDF. */
    public static PdfWriter W(g_2 document, OutputStream out) throws h_2 {
        try {
            return PdfWriter.getInstance(document, out);
        } catch (DocumentException e) {
            throw new h_2(e);
        }
    }
}
