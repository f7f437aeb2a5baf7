// Stands in for the coroutine runtime's intrinsics: create, intercept, the suspended marker.
package Q3;

import M3.m_2;
import P3.d_2;
import P3.g_2;
import Y3.p_2;

public final class b_2 {
    private static final Object SUSPENDED = new Object();

    private b_2() {
    }

    /**
     * Makes a continuation that, when resumed, runs block with receiver and completion and hands
     * a result that is not the suspended marker, or what the block throws, on to completion.
     */
    public static d_2 a(p_2 block, Object receiver, d_2 completion) {
        return new d_2() {
            @Override
            public g_2 getContext() {
                return completion.getContext();
            }

            @Override
            public void f(Object result) {
                if (result instanceof m_2) {
                    completion.f(result);
                    return;
                }
                Object outcome;
                try {
                    outcome = block.g(receiver, completion);
                } catch (Throwable th) {
                    outcome = m_2.a(th);
                }
                if (outcome != SUSPENDED) {
                    completion.f(outcome);
                }
            }
        };
    }

    /** Intercepts the continuation: no context here holds a dispatcher, so it runs as it is. */
    public static d_2 b(d_2 continuation) {
        return continuation;
    }

    /** The marker a block returns when it suspended and will resume its completion later. */
    public static Object c() {
        return SUSPENDED;
    }
}
