/*
 * Continuation used by StateLoader.loadState: on resume it stores the result, sets the sign bit of
 * labelBits with Integer.MIN_VALUE, and calls loadState again with itself as the continuation.
 */
package glance;

import continuations.ContinuationBase;

import java.lang.reflect.InvocationTargetException;

public final class SuspendResult extends ContinuationBase {
    public final StateLoader owner;
    public Object result;
    public int labelBits;

    public SuspendResult(StateLoader stateLoader, ContinuationBase continuation) {
        super(continuation);
        this.owner = stateLoader;
    }

    @Override
    public final Object invokeSuspend(Object result) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.result = result;
        labelBits |= Integer.MIN_VALUE;
        return StateLoader.loadState(owner, this);
    }
}
