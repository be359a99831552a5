/*
 * Shows a retry button whose click runs ReloadOnClick, passing the caller's loading state as the
 * refreshing flag. That one state both marks the work in progress and disables this button until
 * DocLoadCoroutine sets it back to false.
 */
package app.editable.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.editable.EditableDocViewModel
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import kotlinx.coroutines.CoroutineScope

@Composable
private fun RetryButtonContent(
    loading: MutableState<Boolean>, pageIndex: Int,
    repository: EditableDocViewModel, doc: EditableDoc,
    dialogVisible: MutableState<Boolean>, reloadCount: MutableState<Int>,
    scope: CoroutineScope, pageState: State<Int>,
    currentPage: MutableState<Int>
) {
    // A fresh ReloadOnClick is built on each recomposition, capturing the pageIndex and state
    // references current at that time.
    TextButton(onClick = ReloadOnClick(
        repository, doc, pageIndex, reloadCount, scope, dialogVisible, loading, pageState, currentPage
    ), enabled = !loading.value) { Text("重试") }
}
