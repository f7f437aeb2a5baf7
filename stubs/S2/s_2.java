// Stands in for ZXing's checked WriterException: an encoding failure of o3.b_2.
package S2;

public class s_2 extends Exception {
    public s_2(Throwable cause) {
        super(cause);
    }
}
