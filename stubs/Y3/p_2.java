// Stands in for the coroutine runtime's two-argument block (a suspend block with a receiver).
package Y3;

public interface p_2 {
    /** Runs the block with its receiver and completion; returns the result or Q3.b_2.c(). */
    Object g(Object receiver, Object completion);
}
