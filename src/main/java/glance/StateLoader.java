/*
 * Finishes a resumed load by creating, through reflection, an instance of the class that the
 * frame's result names.
 */
package glance;

import java.lang.reflect.InvocationTargetException;

public final class StateLoader {
    /**
     * A resumed frame has its sign bit cleared, and its result names the state class, which is
     * created through its no-argument constructor and returned.
     */
    public static Object loadState(StateLoader owner, SuspendResult frame) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Only bit 31 is cleared, so 0x80000002 becomes 2 and the other label bits stay.
        frame.labelBits &= Integer.MAX_VALUE;
        return Class.forName((String) frame.result).getDeclaredConstructor().newInstance();
    }
}
