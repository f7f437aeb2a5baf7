// Stands in for the coroutine runtime's one-argument block (the onCancellation handler).
package Y3;

public interface l_2 {
}
