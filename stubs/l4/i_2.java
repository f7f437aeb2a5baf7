// Stands in for the coroutine runtime's cancellable resume of a continuation.
package l4;

import P3.d_2;
import Y3.l_2;

public final class i_2 {
    private i_2() {
    }

    /** Resumes continuation with result; nothing here cancels, so onCancellation is not run. */
    public static void b(d_2 continuation, Object result, l_2 onCancellation) {
        continuation.f(result);
    }

    /** b with defaults: bit 2 of mask means onCancellation was left out. */
    public static void c(d_2 continuation, Object result, l_2 onCancellation, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onCancellation = null;
        }
        b(continuation, result, onCancellation);
    }
}
