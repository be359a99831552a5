/*
 * Runs one of six canvas editor actions, picked by idx, against an EditableCanvasViewModel. Index
 * 0 launches background work on the pending selection rectangle, 1 clears the selection and 2
 * deletes the selected items. Indexes 3 and 4 are undo and redo, and any other index toggles
 * between SELECT and VIEW mode. Undo and redo move whole stroke lists between two stacks capped at
 * 20 entries, then persist the restored list and refresh the undo and redo flags.
 */
package app.editable.ui

import androidx.lifecycle.viewModelScope
import app.editable.EditableCanvasViewModel
import app.editable.CanvasMode
import app.ble.MultiActionSuspendLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.editable.StrokeSaver

class EditorActionLambda(
    private val model: EditableCanvasViewModel?,
    private val idx: Int,
) : () -> Unit {
    override fun invoke() {
        val m0 = model
        when (idx) {
            0 -> {
                // Indexes 0 and 1 use !!, so a null model throws there, while the other branches
                // do nothing on null.
                val selModel = m0!!
                // The rectangle is read once here, so the background job works on the value
                // present at drag end even if pendingFlow changes afterwards.
                val rectSnapshot = selModel.pendingFlow.value
                if (rectSnapshot != null) {
                    // Dispatchers.Default moves the rectangle work off the main thread.
                    selModel.viewModelScope.launch(Dispatchers.Default) {
                        MultiActionSuspendLambda(selModel, rectSnapshot, 4).invoke(null)
                    }
                }
            }
            1 -> {
                val selModel = m0!!
                selModel.clearSelection()
            }
            2 -> {
                val selModel = m0
                selModel?.deleteSelected()
            }
            3 -> {
                val target = m0
                if (target != null) {
                    val redoStack = target.redoStack
                    val undoStack = target.undoStack
                    // With an empty undo stack nothing changes, not even the redo stack.
                    if (undoStack.isNotEmpty()) {
                        redoStack.addLast(target.strokesFlow.value)
                        // When a push makes redo hold 21 entries, the oldest (first) one is
                        // dropped, so it never keeps more than 20.
                        if (redoStack.size > 20) redoStack.removeFirst()
                        val restored = undoStack.removeLast()
                        // The selection is cleared first, so no selection carries over onto the
                        // restored strokes.
                        target.clearSelection()
                        target.strokesFlow.value = restored
                        // The restored list is saved in the view model's scope without blocking
                        // this click.
                        target.viewModelScope.launch(block = StrokeSaver(target, restored, 3))
                        target.updateUndoRedoFlags()
                    }
                }
            }
            4 -> {
                val target = m0
                if (target != null) {
                    val undoStack = target.undoStack
                    val redoStack = target.redoStack
                    // Redo mirrors undo: the current strokes go onto the undo stack (capped at
                    // 20), and the newest redo entry is restored.
                    if (redoStack.isNotEmpty()) {
                        undoStack.addLast(target.strokesFlow.value)
                        if (undoStack.size > 20) undoStack.removeFirst()
                        val restored = redoStack.removeLast()
                        target.clearSelection()
                        target.strokesFlow.value = restored
                        target.viewModelScope.launch(block = StrokeSaver(target, restored, 3))
                        target.updateUndoRedoFlags()
                    }
                }
            }
            else -> {
                // Any mode other than SELECT, TRANSFORM included, switches to SELECT.
                val moveTarget = m0
                if (moveTarget != null) {
                    moveTarget.setMode(
                        if (moveTarget.modeFlow.value == CanvasMode.SELECT) CanvasMode.VIEW
                        else CanvasMode.SELECT
                    )
                }
            }
        }
    }
}
