// Stands in for the coroutine runtime's unit value.
package M3;

public final class r_2 {
    public static final r_2 a = new r_2();

    private r_2() {
    }
}
