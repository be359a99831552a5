/*
 * A SuspendBase continuation whose body does no work: it rethrows a failed result or hands the
 * resumed value back unchanged.
 */
package app.pen.coroutine;

import coroutines.context.Continuation;
import coroutines.impl.SuspendBase;

import runtime.ResultKt;

public final class SuspendReturn extends SuspendBase {
    public SuspendReturn(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return obj;
    }
}
