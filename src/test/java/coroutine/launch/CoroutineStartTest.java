/*
 * Checks, through Recorder continuations, how the coroutine start functions in this package hand
 * results to a completion continuation. startCoroutine resumes the block with Unit; if the block
 * throws, the exception is both sent to the completion as a failure and rethrown. The receiver
 * variants pass the block's value or its thrown exception to the completion. A suspended block
 * reaches the completion only after the continuation it was given is resumed. startUndispatched
 * gives the block the completion itself and reports nothing when the block suspends.
 */
package coroutine.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import org.junit.Test;

public class CoroutineStartTest {
    /** A continuation that keeps every result it is resumed with. */
    static class Recorder<T> implements Continuation<T> {
        final List<Object> results = new ArrayList<>();

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    /**
     * Asserts that a recorded result is a Result.Failure and returns its exception; success values
     * are stored unwrapped, as the plain equality checks elsewhere rely on.
     */
    private static Throwable failure(Object result) {
        assertTrue(result instanceof Result.Failure);
        return ((Result.Failure) result).exception;
    }

    @Test
    public void startCoroutineResumesBlockAndReportsThenRethrowsFailure() {
        Recorder<Unit> block = new Recorder<>();
        Recorder<Object> completion = new Recorder<>();
        // The block's continuation is resumed exactly once with Unit, and the completion stays
        // untouched until the block completes.
        CoroutineStartKt.startCoroutine(block, completion);
        assertEquals(List.of(Unit.INSTANCE), block.results);
        assertTrue(completion.results.isEmpty());

        IllegalStateException boom = new IllegalStateException("boom");
        Recorder<Unit> throwing = new Recorder<>() {
            @Override
            public void resumeWith(Object result) {
                throw boom;
            }
        };
        // The same exception object must both be rethrown to the caller and be recorded as the
        // first failure on the completion.
        try {
            CoroutineStartKt.startCoroutine(throwing, completion);
            fail("not rethrown");
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
        assertSame(boom, failure(completion.results.get(0)));
    }

    @Test
    public void startCoroutineWithReceiverHandsResultOrFailureToCompletion() {
        Recorder<Object> completion = new Recorder<>();
        RuntimeException boom = new RuntimeException("boom");
        // The lambda's return value "hi!" goes to the completion as a success. The throwing lambda
        // below is not rethrown here, since no try surrounds it; its exception is recorded as a
        // failure.
        CoroutineStartKt.startCoroutineWithReceiver((r, c) -> r + "!", "hi", completion, null);
        CoroutineStartKt.startCoroutineWithReceiver((r, c) -> {
            throw boom;
        }, "hi", completion, null);
        // The block suspends; the continuation it got must lead to completion once resumed.
        List<Continuation<? super Object>> handed = new ArrayList<>();
        // mask bit 4: onCancellation left out
        CoroutineStartKt.startCoroutineWithReceiverDefault((r, c) -> {
            handed.add(c);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }, "hi", completion, cause -> Unit.INSTANCE, 4, null);
        // Two results so far: the suspended third call has added nothing. Resuming the
        // continuation it captured with true adds true as the third result.
        assertEquals(2, completion.results.size());
        handed.get(0).resumeWith(true);
        assertEquals(3, completion.results.size());
        assertEquals("hi!", completion.results.get(0));
        assertSame(boom, failure(completion.results.get(1)));
        assertEquals(true, completion.results.get(2));
    }

    @Test
    public void startUndispatchedHandsResultOrFailureButNotSuspension() {
        Recorder<Object> completion = new Recorder<>();
        RuntimeException boom = new RuntimeException("boom");
        // The block returns "hi!" only when the continuation it receives is the completion itself,
        // so the recorded "hi!" proves no wrapper is passed. The suspending call adds nothing,
        // which is why three calls leave two results.
        UndispatchedStartKt.startUndispatched((r, c) -> c == completion ? r + "!" : null, "hi", completion);
        UndispatchedStartKt.startUndispatched((r, c) -> IntrinsicsKt.getCOROUTINE_SUSPENDED(), "hi", completion);
        UndispatchedStartKt.startUndispatched((r, c) -> {
            throw boom;
        }, "hi", completion);
        assertEquals(2, completion.results.size());
        assertEquals("hi!", completion.results.get(0));
        assertSame(boom, failure(completion.results.get(1)));
    }
}
