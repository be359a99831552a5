/*
 * One-shot coroutine body that restores the canvas view to its default. It sets the alpha state
 * back to 1 and the offset state to zero. When the view model state holds a view model, it also
 * clears the selection and sets the mode to VIEW. The body never suspends, so invoke runs the
 * whole reset at once on a fresh copy.
 */
package app.editable.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import app.editable.CanvasMode;
import app.editable.EditableCanvasViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * 变换重置协程
 */
public final class ResetTransformCoroutine extends SuspendLambda implements Function2 {

    public final MutableState alpha;
    public final MutableState offset;
    public final MutableState controller;

    public ResetTransformCoroutine(MutableState alpha, MutableState offset, MutableState controller, Continuation completion) {
        super(2, completion);
        this.alpha = alpha;
        this.offset = offset;
        this.controller = controller;
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in is a failed result, so a failure is not carried on as
        // success.
        ResultKt.throwOnFailure(value);
        MutableState mutableState = this.alpha;
        List list = EditableDocDetailScreenKt.colorPalette;
        mutableState.setValue(1f);
        // The zero Offset is boxed because MutableState holds objects, not the packed long.
        this.offset.setValue(Offset.box_impl(Offset.Companion.getZero_F1C5BW0()));
        MutableState mutableState2 = this.controller;
        // The state may hold null, so it is read and null-checked before each call.
        EditableCanvasViewModel editableCanvasViewModel = (EditableCanvasViewModel) mutableState2.getValue();
        if (editableCanvasViewModel != null) {
            editableCanvasViewModel.clearSelection();
        }
        EditableCanvasViewModel editableCanvasViewModel2 = (EditableCanvasViewModel) mutableState2.getValue();
        if (editableCanvasViewModel2 != null) {
            editableCanvasViewModel2.setMode(CanvasMode.VIEW);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Copies the three states into a new instance tied to the given completion; the scope
        // argument is not used.
        MutableState mutableState = this.alpha;
        MutableState mutableState2 = this.offset;
        MutableState mutableState3 = this.controller;
        ResetTransformCoroutine resetTransformCoroutine = new ResetTransformCoroutine(mutableState, mutableState2, mutableState3, completion);
        return resetTransformCoroutine;
    }

    @Override
    public Object invoke(Object coroutineScope, Object rawCompletion) {
        // Each call builds a new instance through create and runs its body directly, returning
        // Unit.
        ResetTransformCoroutine resetTransformCoroutine = (ResetTransformCoroutine) create((CoroutineScope) coroutineScope, (Continuation) rawCompletion);
        Unit unit = Unit.INSTANCE;
        resetTransformCoroutine.invokeSuspend(unit);
        return unit;
    }
}
