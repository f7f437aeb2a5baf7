// Stands in for the PDF library's Document: an OpenPDF Document under the shrunk names.
package u3;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;

public class g_2 extends Document {
    public g_2(Rectangle pageSize) {
        super(pageSize);
    }

    /** Opens the document. */
    public void b() {
        open();
    }

    /** Adds an element. */
    public boolean c(Element element) throws h_2 {
        try {
            return add(element);
        } catch (DocumentException e) {
            throw new h_2(e);
        }
    }
}
