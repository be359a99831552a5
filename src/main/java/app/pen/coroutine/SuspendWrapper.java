/*
 * A ContinuationImpl tied to an explicit CoroutineContext, whose body does no work: on resumption
 * it rethrows a failure or returns the value as given.
 */
package app.pen.coroutine;

import coroutines.context.Continuation;
import coroutines.context.CoroutineContext;
import coroutines.impl.ContinuationImpl;

import runtime.ResultKt;

public final class SuspendWrapper extends ContinuationImpl {
    public SuspendWrapper(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }
}
