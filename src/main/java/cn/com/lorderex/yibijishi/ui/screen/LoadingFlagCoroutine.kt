/*
 * Sets the refresh flag, refreshes the notebook list, keeps the flag up another 500 ms, and clears
 * it in finally, even on failure or cancellation.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import app.notebook.viewmodel.NotebookViewModel

/**
 * 刷新笔记本列表，刷新期间置位刷新标志
 */
suspend fun LoadingFlagCoroutine(
    viewModel: NotebookViewModel,
    isRefreshing: MutableState<Boolean>
) {
    isRefreshing.value = true
    try {
        viewModel.refreshNotebooks()
        delay(500)
    } finally {
        isRefreshing.value = false
    }
}
