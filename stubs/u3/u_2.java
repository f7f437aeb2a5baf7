// Stands in for the PDF library's Phrase: an OpenPDF Phrase.
package u3;

import com.lowagie.text.Phrase;

public class u_2 extends Phrase {
    public u_2(String text) {
        super(text);
    }
}
