/*
 * Starts coroutines through a dispatcher. Each start wraps a continuation, or a receiver block
 * turned into one, with the context's interceptor and resumes it with Unit through a cancellable
 * resume, so the body runs wherever the dispatcher schedules it. A throwable raised while
 * creating, intercepting or dispatching is handed to completion as a failed result by
 * failAndRethrow and then rethrown unchecked. startCoroutineWithReceiverDefault fills in the
 * default for onCancellation from a bit mask before calling startCoroutineWithReceiver.
 */
package coroutine.launch;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStartKt {
    /**
     * Resumes the block with Unit to start it. If starting throws, the throwable is reported to
     * completion and then rethrown.
     */
    public static final void startCoroutine(Continuation<Unit> block, Continuation<?> completion) {
        try {
            Continuation<Unit> intercepted = IntrinsicsKt.intercepted(block);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            failAndRethrow(completion, th);
        }
    }

    /**
     * Same as startCoroutine, but the block gets the receiver. onCancellation is passed on to
     * DispatchedContinuationKt.resumeCancellableWith.
     */
    public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ?> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation<Unit> intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable th) {
            failAndRethrow(completion, th);
        }
    }

    public static <R, T> void startCoroutineWithReceiverDefault(Function2<? super R, ? super Continuation<? super T>, ?> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation, int mask, Object marker) {
        // Bit value 4 of mask marks onCancellation as left out. For example, mask 4 or 5 replaces
        // it with null, and mask 0 keeps the value passed in.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineWithReceiver(block, receiver, completion, onCancellation);
    }

    /**
     * completion is failed first, so it learns of the error even though the caller also gets the
     * throwable.
     */
    private static final void failAndRethrow(Continuation<?> completion, Throwable exception) {
        completion.resumeWith(ResultKt.createFailure(exception));
        // sneakyThrow never returns normally. The throw of its RuntimeException return type only
        // satisfies Java's flow rules.
        throw sneakyThrow(exception);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception passes through unchanged
        // without being declared.
        throw (T) thrown;
    }
}
