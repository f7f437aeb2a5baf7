// Stands in for ZXing's QRCodeWriter: hands the encoding on to com.google.zxing.
package o3;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import S2.a_2;
import S2.s_2;

public class b_2 {
    /** Encodes text as the given format into a matrix of at least width x height. */
    public Y2.b_2 a(String text, a_2 format, int width, int height) throws s_2 {
        try {
            return new Y2.b_2(new MultiFormatWriter().encode(text, BarcodeFormat.valueOf(format.name()), width, height));
        } catch (WriterException e) {
            throw new s_2(e);
        }
    }
}
