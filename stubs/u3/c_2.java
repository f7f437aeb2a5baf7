// Stands in for the PDF library's BaseColor: the java.awt.Color that OpenPDF takes.
package u3;

import java.awt.Color;

public class c_2 extends Color {
    /** Black. */
    public static final c_2 n = new c_2(0, 0, 0, 255);
    /** Dark gray. */
    public static final c_2 f = new c_2(64, 64, 64, 255);

    public c_2(int r, int g, int b, int alpha) {
        super(r, g, b, alpha);
    }
}
