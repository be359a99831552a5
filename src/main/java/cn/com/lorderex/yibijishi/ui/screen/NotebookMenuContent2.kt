/*
 * Builds the entries of a notebook's context menu inside a ColumnScope: rename, then delete or
 * restore depending on archived state, then share, sync, manage and cancel, grouped by dividers.
 * Every click handler is an action object built from the shared MutableStates and callbacks, so a
 * click acts by changing those states or invoking the callbacks. busyState and loadingState block
 * share and sync while either is set, and each drives one item's icon. Rename, delete/restore and
 * sync need the notebook to have a uuid.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.editable.ui.ExportActionLambda
import app.editable.ui.ShareIndicatorContent
import app.editable.ui.NotebookActionLambda
import app.editable.ui.StateResetAction
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.CoroutineScope

internal class NotebookMenuContent2(
	private val notebook: Notebook,
	private val renameVisibleState: MutableState<Boolean>,
	private val deleteVisibleState: MutableState<String>,
	private val moveVisibleState: MutableState<Boolean>,
	private val onRename: (Notebook) -> Unit,
	private val onArchive: (Notebook) -> Unit,
	private val onDelete: () -> Unit,
	private val expandedState: MutableState<Boolean>,
	private val context: Context,
	private val scope: CoroutineScope,
	private val busyState: MutableState<Boolean>,
	private val loadingState: MutableState<Boolean>,
	private val onExport: () -> Unit
)
{
	/**
	 * Because this is a ColumnScope extension, it must be called with a column receiver such as a
	 * dropdown menu's content.
	 */
	@Composable
	operator fun ColumnScope.invoke()
	{
		// Read once per composition. It enables rename and delete/restore, and it is part of the
		// sync item's condition.
		val hasUuid = notebook.uuid != null

		// remember keeps one NotebookActionLambda until one of its four keys changes. The wrapper
		// lambda that calls it is still rebuilt on every composition.
		DropdownMenuItem(text = DocumentsPageLambdas.renameText, onClick = remember(renameVisibleState, deleteVisibleState, notebook, moveVisibleState) {
			NotebookActionLambda(notebook, renameVisibleState, deleteVisibleState, moveVisibleState, 3)
		}.let { action -> { action() } }, leadingIcon = DocumentsPageLambdas.renameIcon, enabled = hasUuid)

		// 已归档时显示另一项
		if (notebook.isArchived == false)
		{
			// This item appears only when isArchived is exactly false. Any other value takes the
			// restore branch, which passes onArchive and kind 1 instead of onRename and kind 0.
			DropdownMenuItem(text = DocumentsPageLambdas.deleteText,
				onClick = remember(renameVisibleState, notebook, onRename) {
					NotebookDeleteAction(notebook = notebook, isArchived = renameVisibleState, confirmation = onRename, kind =  0)
				},
				leadingIcon = DocumentsPageLambdas.deleteIcon,
				enabled = hasUuid
			)
		}
		else
		{
			DropdownMenuItem(text = DocumentsPageLambdas.restoreText,
				onClick = remember(renameVisibleState, notebook, onArchive) {
					NotebookDeleteAction(notebook = notebook, isArchived = renameVisibleState, confirmation = onArchive, kind =  1)
				},
				leadingIcon = DocumentsPageLambdas.restoreIcon,
				enabled = hasUuid
			)
		}

		// This action is not wrapped in remember, so it is rebuilt on every composition. It gets
		// busyState widened to MutableState<Any?>. Because the item is disabled while either flag
		// is set, share and sync cannot run together from this menu.
		DropdownMenuItem(text = DocumentsPageLambdas.shareText, onClick = ExportActionLambda(
			context,
			scope,
			renameVisibleState,
			busyState.let { it as MutableState<Any?> },
			notebook,
			1
		), leadingIcon = { ShareIndicatorContent(busyState)() }, enabled = !busyState.value && !loadingState.value)

		// Same gating as share, plus the uuid check. loadingState drives RefreshIndicatorContent,
		// so the icon follows the sync state.
		DropdownMenuItem(text = DocumentsPageLambdas.syncText, onClick = ExportActionLambda(
			context,
			scope,
			renameVisibleState,
			loadingState.let { it as MutableState<Any?> },
			onExport
		), leadingIcon = {
			RefreshIndicatorContent(loadingState)()
		}, enabled = !busyState.value && !loadingState.value && notebook.uuid != null)

		HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

		// DismissAndInvokeAction sets renameVisibleState to false before calling onDelete, so the
		// state change always comes before the callback.
		DropdownMenuItem(text = DocumentsPageLambdas.manageText,
			onClick = remember(renameVisibleState, onDelete) {
				DismissAndInvokeAction(
					callback = onDelete,
					visibleState = renameVisibleState,
					kind =  0
				)
			}, leadingIcon = DocumentsPageLambdas.manageIcon)

		HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

		// Cancel is the only item that hands expandedState to its action.
		DropdownMenuItem(text = DocumentsPageLambdas.cancelText,
			onClick = remember(renameVisibleState, expandedState) {
				StateResetAction(renameVisibleState as MutableState<Any?>,
					expandedState as MutableState<Any?>, 4)
			},
			leadingIcon = DocumentsPageLambdas.cancelIcon
		)
	}

}
