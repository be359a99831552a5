/*
 * Renders one cell of a lazy grid whose list mixes notebook entries and editable-document entries,
 * choosing the card by the runtime type of the entry at the given index. A notebook entry gets a
 * NotebookCard whose callbacks are built from the shared view models and that notebook. An
 * editable entry gets an editableDocCard wired to the EditableDocViewModel. An entry of any other
 * type renders nothing.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.editable.EditableDocViewModel
import app.editable.ui.ScreenActionLambda
import app.editable.ui.editableDocCard
import app.files.DispatchFunction
import app.notebook.viewmodel.NotebookState
import app.pen.ui.CallbackLambda

class NotebookGridItems(
    val items: List<ScreenBase>,
    val onOpen: (Any?) -> Unit,
    changed: Int,
    val onEdit: (Any?) -> Unit,
    val viewModel: NotebookState,
    val listener: EditableDocViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // get throws when index is outside the list, so the grid's item count must match
        // items.size.
        val item = items.get(index = index)
        if (item is NotebookItem) {
            val last = item.notebook
            // Keyed on onOpen and the notebook, so this click handler is reused across
            // recompositions until one of them changes. The other callbacks below are rebuilt on
            // every recomposition.
            val onClick = remember(onOpen, last) {
                ScreenActionLambda(8, onOpen, last)
            }
            NotebookCard(
                notebook = last,
                onClick = onClick,
                onDelete = DispatchFunction(viewModel, 6),
                onStartRecording = UuidLaunchAction(
                    viewModel = viewModel,
                    label = 0
                ),
                onFetchAiTitle = UuidLaunchAction(
                    viewModel = viewModel,
                    label = 1
                ),
                onUploadCloud = NotebookAction(
                    viewModel = viewModel,
                    notebook = last,
                    label = 0
                ),
                onDownloadAudio = NotebookAction(
                    viewModel = viewModel,
                    notebook = last,
                    label = 1
                ),
                onUpdate = ScreenActionLambda(10, listener, last)
            )
        } else {
            if (item is EditableItem) {
                val doc = item.doc
                val onOpenDoc = remember(onEdit, item) {
                    ScreenActionLambda(11, onEdit, item)
                }
                editableDocCard(
                    doc = doc,
                    onOpen = onOpenDoc,
                    onDelete = CallbackLambda(2, listener, item),
                    onUpdate = ScreenActionLambda(9, listener, item)
                )
            }
        }
    }
}
