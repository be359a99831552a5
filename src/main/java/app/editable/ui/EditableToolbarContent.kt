/*
 * Lays out the editor toolbar as one row of 36 dp icon buttons, each given an action object built
 * from the editor and document view models plus an integer code, and content that mirrors the flag
 * the button uses. Flags passed as plain Booleans stay fixed for this instance, while the State
 * parameters are read inside invoke, so changes to them recompose the row. Disabled buttons are
 * also drawn at 0.35 alpha, and a weighted spacer splits the row into a left group and a
 * right-hand pair.
 */
package app.editable.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel

class EditableToolbarContent(
    private val editable: Boolean,
    private val onClick: () -> Unit,
    private val canUndo: Boolean,
    private val editor: EditableCanvasViewModel,
    private val canCopy: Boolean,
    private val transformMode: State<CanvasMode>,
    private val tint: Color,
    private val actions: EditableDocViewModel,
    private val selection: State<*>,
    private val history: State<*>,
    private val boldActive: State<Boolean>,
    private val italicActive: State<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The first button has no enabled or alpha gating; canCopy only reaches its icon
            // content.
            IconButton(
                onClick = EditorActionLambda(editor, 5),
                modifier = Modifier.size(36.dp),
                content = SelectAllIconContent(canCopy)
            )
            // The mode button stays usable in TRANSFORM mode even when editing is off: editable
            // false with TRANSFORM gives enabled true and alpha 1, while editable false with any
            // other mode gives enabled false and alpha 0.35.
            val canSwitch = editable || transformMode.value == CanvasMode.TRANSFORM
            val alpha = if (!editable && transformMode.value != CanvasMode.TRANSFORM) 0.35f else 1f
            IconButton(
                onClick = ToggleModeAction(editor, editable, transformMode),
                modifier = Modifier.size(36.dp).alpha(alpha), enabled = canSwitch,
                content = MoveIconContent(transformMode)
            )
            // Only this button runs the caller's onClick directly instead of an action object
            // built here.
            IconButton(
                onClick = onClick,
                modifier = Modifier.size(36.dp).alpha(if (editable) 1f else 0.35f), enabled = editable,
                content = ColorIconContent(editable, tint)
            )
            IconButton(
                onClick = NotebookActionLambda(editor, actions, selection, history, 0),
                modifier = Modifier.size(36.dp).alpha(if (editable) 1f else 0.35f), enabled = editable,
                content = CopyIconContent(editable)
            )
            IconButton(
                onClick = DocActionsLambda(editor, actions, 1),
                modifier = Modifier.size(36.dp).alpha(if (editable) 1f else 0.35f), enabled = editable,
                content = CutIconLambda(editable)
            )
            // Unlike its neighbours, this button is gated on canUndo rather than editable.
            IconButton(
                onClick = DocActionsLambda(editor, actions, 0),
                modifier = Modifier.size(36.dp).alpha(if (canUndo) 1f else 0.35f), enabled = canUndo,
                content = PasteIconComposable(canUndo)
            )
            IconButton(
                onClick = EditorActionLambda(editor, 2),
                modifier = Modifier.size(36.dp).alpha(if (editable) 1f else 0.35f), enabled = editable,
                content = DeleteIconComposable(editable)
            )
            // Weight 1 lets the spacer take all leftover width, pushing the last two buttons to
            // the row's end.
            Spacer(Modifier.weight(1f))
            // Reading boldActive.value here subscribes this composition to it, so the button's
            // enabled flag and alpha change together.
            val boldEnabled = boldActive.value
            val boldAlpha = if (boldActive.value) 1f else 0.35f
            IconButton(
                onClick = EditorActionLambda(editor, 3),
                modifier = Modifier.size(36.dp).alpha(boldAlpha), enabled = boldEnabled,
                content = UndoIconComposable(boldActive)
            )
            val italicEnabled = italicActive.value
            val italicAlpha = if (italicActive.value) 1f else 0.35f
            IconButton(
                onClick = EditorActionLambda(editor, 4),
                modifier = Modifier.size(36.dp).alpha(italicAlpha), enabled = italicEnabled,
                content = RedoIconContent(italicActive)
            )
        }
    }
}
