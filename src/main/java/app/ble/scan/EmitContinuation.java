/*
 * Stores the state of a FilteringCollector emit call that has suspended. On resumption it saves
 * the result, sets the top bit of label and calls emit again with itself as the continuation.
 */
package app.ble.scan;

import app.ble.FilteringCollector;

import coroutines.context.Continuation;
import coroutines.impl.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FilteringCollector flow;

    public EmitContinuation(FilteringCollector filtered, Continuation continuation) {
        super(continuation);
        this.flow = filtered;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
