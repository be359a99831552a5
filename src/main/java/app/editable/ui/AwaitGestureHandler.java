/*
 * Pointer input handler that, for every gesture in the pointer scope, runs one TapSlopDetector
 * built from four fixed settings. The threshold, both positions and the timeout are set once at
 * construction and passed unchanged to the detector. The suspend call's result is then mapped to
 * what a suspend function must return.
 */
package app.editable.ui;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Runs a {@link TapSlopDetector} for each gesture.
 */
public final class AwaitGestureHandler implements PointerInputEventHandler {

    public final float threshold;
    public final long downPosition;
    public final long lastPosition;

    public final long timeoutMillis;

    public AwaitGestureHandler(
            float threshold, long downPosition, long lastPosition,
            long timeoutMillis
    ) {
        this.downPosition = downPosition;
        this.lastPosition = lastPosition;
        this.threshold = threshold;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        long timeoutMillis = this.timeoutMillis;
        float threshold = this.threshold;
        long downPosition = this.downPosition;
        long lastPosition = this.lastPosition;
        Object awaitEachGesture = ForEachGestureKt.awaitEachGesture(
                pointerInputScope,
                new TapSlopDetector(threshold, downPosition, lastPosition, timeoutMillis, null),
                continuation
        );
        // awaitEachGesture keeps awaiting gestures while the scope is active. If it suspended, the
        // COROUTINE_SUSPENDED marker must be passed up so the caller is resumed later; otherwise
        // the call has completed and Unit is returned.
        return awaitEachGesture == CoroutineSingletons.COROUTINE_SUSPENDED ? awaitEachGesture : Unit.INSTANCE;
    }
}
