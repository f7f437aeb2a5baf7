// Stands in for the REST client's Response: e() is whether the status is 2xx.
package H4;

public class F_2 {
    private final int code;

    public F_2(int code) {
        this.code = code;
    }

    public boolean e() {
        return code / 100 == 2;
    }
}
