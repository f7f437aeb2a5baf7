// Stands in for ZXing's BitMatrix: wraps the real com.google.zxing.common.BitMatrix.
package Y2;

import com.google.zxing.common.BitMatrix;

public class b_2 {
    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /** Width in modules. */
    public int m() {
        return matrix.getWidth();
    }

    /** Height in modules. */
    public int g() {
        return matrix.getHeight();
    }

    /** Whether the module at (x, y) is set. */
    public boolean d(int x, int y) {
        return matrix.get(x, y);
    }
}
