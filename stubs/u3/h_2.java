// Stands in for the PDF library's checked DocumentException (OpenPDF's own is unchecked).
package u3;

public class h_2 extends Exception {
    public h_2(Throwable cause) {
        super(cause);
    }
}
