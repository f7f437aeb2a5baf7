// Stands in for the coroutine runtime's check before a cast to a block of a given arity.
package Z3;

import Y3.l_2;
import Y3.p_2;

public final class v_2 {
    private v_2() {
    }

    /** Returns block, or throws ClassCastException when it is not a block of that arity. */
    public static Object b(Object block, int arity) {
        Class<?> type = arity == 1 ? l_2.class : arity == 2 ? p_2.class : null;
        if (block != null && (type == null || !type.isInstance(block))) {
            throw new ClassCastException(block.getClass().getName() + " is not a block of arity " + arity);
        }
        return block;
    }
}
