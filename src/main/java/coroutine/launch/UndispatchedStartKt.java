/*
 * Runs a receiver block at once on the calling thread, without dispatching, under the thread
 * context of completion's coroutine context, and delivers the outcome to completion. If the block
 * returns a plain value, completion is resumed with it immediately. If it returns the suspended
 * marker, the block takes over resuming completion later. A throwable from the invocation becomes
 * a failed result instead of propagating.
 */
package coroutine.launch;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class UndispatchedStartKt {
    public static final <R, T> void startUndispatched(Function2<? super R, ? super Continuation<? super T>, ?> block, R receiver, Continuation<? super T> completion) {
        // The probed continuation is both what the block receives and what gets resumed, so every
        // outcome reaches completion through the probe.
        Continuation<? super T> probedCompletion = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // The state from ThreadContextKt.updateThreadContext is restored in the finally block,
            // even when the block throws.
            Object oldValue = ThreadContextKt.updateThreadContext(context, null);
            try {
                // The arity check confirms the block takes two arguments before it is invoked with
                // receiver and continuation.
                result = ((Function2<? super R, ? super Continuation<? super T>, ?>) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, probedCompletion);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable th) {
            probedCompletion.resumeWith(ResultKt.createFailure(th));
            // Returning here keeps completion from being resumed a second time below, where result
            // would be unassigned.
            return;
        }
        // When the result equals IntrinsicsKt.getCOROUTINE_SUSPENDED(), probedCompletion is not resumed here.
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            probedCompletion.resumeWith(result);
        }
    }
}
