// Stands in for the PDF library's PageSize: hands on to OpenPDF's page sizes.
package u3;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

public class s_2 {
    /** A4. */
    public static final Rectangle a = PageSize.A4;
}
