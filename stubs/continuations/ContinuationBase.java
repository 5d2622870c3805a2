/*
 * Stand-in for Kotlin's coroutine continuation base (its own invokeSuspend may not declare checked
 * exceptions): built on the continuation it completes, it runs invokeSuspend on resumption and
 * hands the outcome, or the failure, on to that continuation.
 */
package continuations;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class ContinuationBase implements Continuation<Object> {
    public final Continuation<Object> completion;

    public ContinuationBase(Continuation<Object> completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result) throws Exception;

    @Override
    public CoroutineContext getContext() {
        return this.completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return;
            }
        } catch (Exception exception) {
            outcome = ResultKt.createFailure(exception);
        }
        this.completion.resumeWith(outcome);
    }
}
