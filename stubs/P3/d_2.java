// Stands in for the coroutine runtime's continuation.
package P3;

public interface d_2 {
    /** The context the continuation runs in. */
    g_2 getContext();

    /** Resumes with a result: a value, or an M3.m_2 failure. */
    void f(Object result);
}
