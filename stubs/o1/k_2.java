// Stands in for the ads SDK's LoadAdError: the error a failed ad load answers with.
package o1;

public class k_2 extends a_2 {
    public k_2(int code, String domain, String message) {
        super(code, domain, message);
    }
}
