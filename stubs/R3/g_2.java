// Stands in for the coroutine runtime's debug probe on coroutine creation.
package R3;

import P3.d_2;

public final class g_2 {
    private g_2() {
    }

    /** No probes are installed: hands back the completion as it is. */
    public static d_2 a(d_2 completion) {
        return completion;
    }
}
