/*
 * Clears the query text and animates the pager back to page 0 in the given scope. The two kinds
 * differ only in which helper receives menuVisible and false.
 */
package app.editable.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.ui.screen.setBooleanStateC
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PageNavigationAction(
    private val kind: Int,
    private val pagerState: PagerState,
    private val menuVisible: MutableState<Boolean>,
    private val queryState: MutableState<String>,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                setFlagValue(menuVisible, false)
                queryState.value = ""
                // The scroll is launched rather than awaited, so invoke returns before the
                // animation ends.
                scope.launch { pagerState.animateScrollToPage(0) }
            }
            else -> {
                setBooleanStateC(menuVisible, false)
                queryState.value = ""
                scope.launch { pagerState.animateScrollToPage(0) }
            }
        }
    }
}
