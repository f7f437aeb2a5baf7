package coroutine.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import M3.m_2;
import M3.r_2;
import P3.d_2;
import P3.g_2;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CoroutineStartTest {
    /** A continuation that keeps every result it is resumed with. */
    static class Recorder implements d_2 {
        final List<Object> results = new ArrayList<>();
        private final g_2 context = new g_2() {
        };

        @Override
        public g_2 getContext() {
            return context;
        }

        @Override
        public void f(Object result) {
            results.add(result);
        }
    }

    private static Throwable failure(Object result) {
        assertTrue(result instanceof m_2);
        return ((m_2) result).exception;
    }

    @Test
    public void startCoroutineResumesBlockAndReportsThenRethrowsFailure() {
        Recorder block = new Recorder();
        Recorder completion = new Recorder();
        CoroutineStartKt.startCoroutine(block, completion);
        assertEquals(List.of(r_2.a), block.results);
        assertTrue(completion.results.isEmpty());

        IllegalStateException boom = new IllegalStateException("boom");
        Recorder throwing = new Recorder() {
            @Override
            public void f(Object result) {
                throw boom;
            }
        };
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
        Recorder completion = new Recorder();
        RuntimeException boom = new RuntimeException("boom");
        CoroutineStartKt.startCoroutineWithReceiver((r, c) -> r + "!", "hi", completion, null);
        CoroutineStartKt.startCoroutineWithReceiver((r, c) -> {
            throw boom;
        }, "hi", completion, null);
        // mask bit 4: onCancellation left out
        CoroutineStartKt.startCoroutineWithReceiverDefault((r, c) -> c == completion, "hi", completion, new Y3.l_2() {
        }, 4, null);
        assertEquals(3, completion.results.size());
        assertEquals("hi!", completion.results.get(0));
        assertSame(boom, failure(completion.results.get(1)));
        assertEquals(true, completion.results.get(2));
    }

    @Test
    public void startUndispatchedHandsResultOrFailureButNotSuspension() {
        Recorder completion = new Recorder();
        RuntimeException boom = new RuntimeException("boom");
        UndispatchedStartKt.startUndispatched((r, c) -> c == completion ? r + "!" : null, "hi", completion);
        UndispatchedStartKt.startUndispatched((r, c) -> Q3.b_2.c(), "hi", completion);
        UndispatchedStartKt.startUndispatched((r, c) -> {
            throw boom;
        }, "hi", completion);
        assertEquals(2, completion.results.size());
        assertEquals("hi!", completion.results.get(0));
        assertSame(boom, failure(completion.results.get(1)));
    }
}
