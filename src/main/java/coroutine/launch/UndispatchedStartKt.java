package coroutine.launch;

import M3.l_2;
import M3.m_2;

import P3.d_2;

import R3.g_2;

import Y3.p_2;

import Z3.v_2;

import l4.D_2;

public abstract class UndispatchedStartKt {
    public static final void startUndispatched(p_2 block, Object receiver, d_2 completion) {
        d_2 completion2 = g_2.a(completion);
        Object result;
        try {
            P3.g_2 context = completion.getContext();
            // The state from D_2.c is restored in the finally block, even when the block throws.
            Object oldValue = D_2.c(context, null);
            try {
                result = ((p_2) v_2.b(block, 2)).g(receiver, completion2);
            } finally {
                D_2.a(context, oldValue);
            }
        } catch (Throwable th) {
            l_2.a_2 companion2 = M3.l_2.f;
            completion2.f(l_2.a(m_2.a(th)));
            return;
        }
        // When the result equals Q3.b_2.c(), completion2 is not resumed here.
        if (result != Q3.b_2.c()) {
            completion2.f(l_2.a(result));
        }
    }
}
