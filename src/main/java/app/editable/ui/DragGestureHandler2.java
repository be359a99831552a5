/*
 * Drag handling for the editable canvas. invoke installs Compose's detectDragGestures with four
 * callbacks that share the offset state and the view model, so the start, end, cancel and move
 * steps of a drag act on the same state. transformOffset separately shifts a packed offset by the
 * camera translation, scaled to screen pixels.
 */
package app.editable.ui;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.editable.EditableCanvasViewModel;
import app.editable.TransformParams;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Detects drag gestures on the canvas.
 */
public final class DragGestureHandler2 implements PointerInputEventHandler {

    public final EditableCanvasViewModel controller;
    public final long downPosition;
    public final long lastPosition;
    /**
     * offsetState goes to all four callbacks. startOffset, dragging and scrollState go only to the
     * start and move callbacks, and scale goes only to the move callback.
     */
    public final MutableState offsetState;
    public final long startOffset;
    public final MutableState dragging;
    public final MutableState scrollState;
    public final float scale;
    public final float threshold;
    public final long timeoutMillis;

    public DragGestureHandler2(
            float threshold, long downPosition, long lastPosition, long timeoutMillis,
            MutableState offsetState, EditableCanvasViewModel controller,
            long startOffset, MutableState dragging, MutableState scrollState,
            float scale
    ) {
        this.controller = controller;
        this.offsetState = offsetState;
        this.startOffset = startOffset;
        this.dragging = dragging;
        this.scrollState = scrollState;
       this.threshold = threshold;
       this.downPosition = downPosition;
       this.lastPosition = lastPosition;
       this.timeoutMillis = timeoutMillis;
       this.scale = scale;
    }

    @Override
    public Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {

            EditableCanvasViewModel editableCanvasViewModel = this.controller;
            MutableState mutableState = offsetState;
            // The arguments after the scope follow detectDragGestures's order: onDragStart,
            // onDragEnd, onDragCancel, onDrag. Only the start callback receives the threshold,
            // positions and timeout.
            Object detectDragGestures = DragGestureDetectorKt.detectDragGestures(
                    pointerInputScope,
                    new GestureDetectorHandler(
                            this.threshold, this.downPosition, this.lastPosition,
                            this.timeoutMillis, mutableState, this.controller, this.startOffset, this.dragging, this.scrollState
                    ),
                    new ScreenActionLambda(1, editableCanvasViewModel, mutableState),
                    new ScanResultCallback(mutableState, 7),
                    new DragGestureHandler(
                            editableCanvasViewModel, this.scale, mutableState,
                            this.startOffset, this.scrollState, this.dragging
                    ),
                    continuation
            );
            // COROUTINE_SUSPENDED is passed up while gestures are still awaited; Unit is returned
            // once detection ends.
            return detectDragGestures == CoroutineSingletons.COROUTINE_SUSPENDED ? detectDragGestures : Unit.INSTANCE;
    }

    /** Shifts the offset by the camera translation, scaled to physical units. */
    public static long transformOffset(EditableCanvasViewModel editableCanvasViewModel, long offset) {
        TransformParams transformParams = ((TransformParams) editableCanvasViewModel.camera.getValue());
        var physicalPoint2 = editableCanvasViewModel.toPhysicalPoint(1.0f, 0.0f);
        var physicalPoint = editableCanvasViewModel.toPhysicalPoint(0.0f, 0.0f);
        // Screen pixels per canvas unit are taken as the x distance between the mapped points
        // (1,0) and (0,0). The same factor is also applied to y.
        float pixelsPerUnit = ((Number) physicalPoint2.first).floatValue() - ((Number) physicalPoint.first).floatValue();
        // The offset packs x as float bits in the high 32 bits and y in the low 32. Example:
        // translateX 10 at 2 pixels per unit with offset x 5 gives x = 25.
        float x = (transformParams.translateX * pixelsPerUnit) + Float.intBitsToFloat((int) (offset >> 32));
        float y = (transformParams.translateY * pixelsPerUnit) + Float.intBitsToFloat((int) (offset & 4294967295L));
        // x and y are repacked in the same layout; masking y's bits keeps its sign from spilling
        // into the x half.
        return Offset.constructor_impl((((long) Float.floatToRawIntBits(x)) << 32) | (Float.floatToRawIntBits(y) & 4294967295L));
    }
}
