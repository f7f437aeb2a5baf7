package coroutine.launch;

import M3.l_2;
import M3.m_2;
import M3.r_2;

import P3.d_2;

import Y3.p_2;

import l4.i_2;

public abstract class CoroutineStartKt {
    /**
     * Resumes the block with r_2.a to start it. If starting throws, the throwable is reported to
     * completion and then rethrown.
     */
    public static final void startCoroutine(d_2 block, d_2 completion) {
        try {
            d_2 intercepted;
            intercepted = Q3.b_2.b(block);
            l_2.a_2 companion = M3.l_2.f;
            i_2.c(intercepted, l_2.a(r_2.a), null, 2, null);
        } catch (Throwable th) {
            failAndRethrow(completion, th);
        }
    }

    /**
     * Same as startCoroutine, but the block gets the receiver. onCancellation is passed on to
     * i_2.b.
     */
    public static final void startCoroutineWithReceiver(p_2 block, Object receiver, d_2 completion, Y3.l_2 onCancellation) {
        try {
            d_2 intercepted;
            intercepted = Q3.b_2.b(Q3.b_2.a(block, receiver, completion));
            l_2.a_2 companion = M3.l_2.f;
            i_2.b(intercepted, l_2.a(r_2.a), onCancellation);
        } catch (Throwable th) {
            failAndRethrow(completion, th);
        }
    }

    public static void startCoroutineWithReceiverDefault(p_2 block, Object receiver, d_2 completion, Y3.l_2 onCancellation, int mask, Object marker) {
        // Bit 4 of mask means the caller left out onCancellation, so it defaults to null.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineWithReceiver(block, receiver, completion, onCancellation);
    }

    private static final void failAndRethrow(d_2 completion, Throwable exception) {
        l_2.a_2 companion = M3.l_2.f;
        // The failure goes to completion first, so whoever waits on it sees it, and is then
        // rethrown to the caller as well.
        completion.f(l_2.a(m_2.a(exception)));
        throw sneakyThrow(exception);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
