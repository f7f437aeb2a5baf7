// Stands in for the PDF library's Font: an OpenPDF Font built from a family, size, style, colour.
package u3;

import com.lowagie.text.Font;

public class l_2 extends Font {
    /** Font families. */
    public enum b_2 {
        COURIER(Font.COURIER);

        final int family;

        b_2(int family) {
            this.family = family;
        }
    }

    public l_2(b_2 family, float size, int style, c_2 color) {
        super(family.family, size, style, color);
    }
}
