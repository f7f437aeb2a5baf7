// Stands in for the coroutine runtime's result type: a success is the value itself, a failure an m_2.
package M3;

public final class l_2 {
    public static final a_2 f = new a_2();

    private l_2() {
    }

    /** The companion object the callers read before wrapping a result. */
    public static final class a_2 {
        private a_2() {
        }
    }

    /** Wraps a result: a value, or a failure made by m_2.a, is passed on as it is. */
    public static Object a(Object value) {
        return value;
    }
}
