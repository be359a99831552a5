/*
 * Continuation frame for StorageRepository.loadStrokes. On resume it stores the incoming result
 * and passes itself back to loadStrokes. loadStrokes can then read result and state to pick up
 * where it stopped.
 */
package app.storage;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadStrokesContinuation extends ContinuationImpl {
    /**
     * Value delivered on resume; loadStrokes reads it from here.
     */
    public Object result;
    public int state;
    public final StorageRepository repository;

    public LoadStrokesContinuation(StorageRepository repository, ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks a resumed call
        this.state |= Integer.MIN_VALUE;
        return repository.loadStrokes(this);
    }
}
