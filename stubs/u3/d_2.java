// Stands in for the PDF library's Chunk: an OpenPDF Chunk holding a drawn separator.
package u3;

import com.lowagie.text.Chunk;

public class d_2 extends Chunk {
    public d_2(C3.b_2 separator) {
        super(separator);
    }
}
