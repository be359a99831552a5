/*
 * Switches the editor between SELECT and TRANSFORM modes each time it is invoked.
 */
package app.editable.ui

import androidx.compose.runtime.State
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel

internal class ToggleModeAction(
    private val editorState: EditableCanvasViewModel?,
    private val allowTransform: Boolean,
    private val mode: State<CanvasMode>
) : Function0<Unit> {
    override fun invoke() {
        // From TRANSFORM it always goes back to SELECT. TRANSFORM is entered only when
        // allowTransform is true, and nothing happens when editorState is null.
        when {
            mode.value == CanvasMode.TRANSFORM ->editorState?.setMode(CanvasMode.SELECT)
            allowTransform -> editorState?.setMode(CanvasMode.TRANSFORM) }
    }
}
