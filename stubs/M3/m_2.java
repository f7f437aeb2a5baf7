// Stands in for the coroutine runtime's failure result: holds the throwable a result failed with.
package M3;

public final class m_2 {
    public final Throwable exception;

    private m_2(Throwable exception) {
        this.exception = exception;
    }

    /** Makes a failure result of the throwable. */
    public static Object a(Throwable exception) {
        return new m_2(exception);
    }
}
