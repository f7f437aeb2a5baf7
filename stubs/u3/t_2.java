// Stands in for the PDF library's Paragraph: an OpenPDF Paragraph under the shrunk names.
package u3;

import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

public class t_2 extends Paragraph {
    public t_2(String text) {
        super(text);
    }

    public t_2(String text, Font font) {
        super(text, font);
    }

    /** Sets the alignment (Element.ALIGN_*). */
    public void g0(int alignment) {
        setAlignment(alignment);
    }

    /** Sets the font. */
    public void S(Font font) {
        setFont(font);
    }
}
