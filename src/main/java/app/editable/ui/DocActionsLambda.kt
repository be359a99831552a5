/*
 * Runs one of two clipboard edits on the canvas editor, chosen by kind, and does nothing when the
 * editor is null.
 */
package app.editable.ui

import androidx.lifecycle.viewModelScope
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import kotlinx.coroutines.launch

/**
 * Pastes the clipboard strokes into the canvas (kind 0), otherwise copies the
 * selected strokes to the clipboard and deletes them from the canvas.
 */
internal class DocActionsLambda(private val editor: EditableCanvasViewModel?, private val viewModel: EditableDocViewModel, private val kind: Int) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val e = editor ?: return
                // An absent or empty clipboard returns before the undo snapshot, so pasting
                // nothing adds no undo step.
                val cb = (viewModel.clipboard.value as List<DocStroke>?)?.takeIf { cl -> cl.isNotEmpty() } ?: return
                e.pushUndoState()
                // The snapshot is pushed before the coroutine starts, so undo restores the canvas
                // from before the paste.
                e.viewModelScope.launch { BookMetaLoader(e, cb)() }
            }
            else -> {
                val e = editor ?: return
                val vm = viewModel
                val sel = e.selectionFlow.value as Set<String>
                if (sel.isNotEmpty()) {
                    // Copying runs before deleteSelected because it reads the strokes and
                    // selection that deletion removes; an empty selection does nothing.
                    vm.copySelectedStrokes(e.strokesFlow.value as List<DocStroke>, sel)
                    e.deleteSelected()
                }
            }
        }
    }
}
