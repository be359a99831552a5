/*
 * Closes the page dialog, empties the page input, then animates the pager to a page given as a
 * one-based number.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ClearAndScrollAction(
    private val scope: CoroutineScope,
    private val dialogOpen: MutableState<Boolean>,
    private val pageInput: MutableState<String>,
    private val pagerState: PagerState,
    private val page: Int
) : (() -> Unit) {
    override fun invoke() {
        dialogOpen.setPageDialogVisible(false)
        pageInput.value = ""
        // Kind 2 subtracts one inside PageScrollCoroutine, so page 3 lands on pager index 2.
        scope.launch { PageScrollCoroutine(2, pagerState, 0, page) }
    }
}
