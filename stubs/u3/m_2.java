// Stands in for the PDF library's FontFactory: "arial" is the TTF at fonts/arial.ttf on the class
// path, registered with OpenPDF's FontFactory.
package u3;

import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;

public class m_2 {
    static {
        FontFactory.register("fonts/arial.ttf", "arial");
    }

    /** The named font, embedded, with the given size, style and colour. */
    public static Font a(String name, float size, int style, c_2 color) {
        return FontFactory.getFont(name, BaseFont.CP1252, BaseFont.EMBEDDED, size, style, color);
    }
}
