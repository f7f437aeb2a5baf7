// Stands in for the coroutine runtime's coroutine context (here it holds no dispatcher).
package P3;

public interface g_2 {
}
