// Stands in for the coroutine runtime's per-thread coroutine state (update and restore).
package l4;

import P3.g_2;

public final class D_2 {
    private static final ThreadLocal<g_2> CURRENT = new ThreadLocal<>();

    private D_2() {
    }

    /** Makes context the thread's coroutine state and returns the old one. */
    public static Object c(g_2 context, Object countOrElement) {
        g_2 old = CURRENT.get();
        CURRENT.set(context);
        return old;
    }

    /** Restores the state c returned. */
    public static void a(g_2 context, Object old) {
        CURRENT.set((g_2) old);
    }
}
