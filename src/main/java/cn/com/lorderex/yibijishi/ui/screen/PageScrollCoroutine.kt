/*
 * Scrolls to a page. Kinds 0 and 1 treat page as a pager index, and kind 2 treats it as a
 * one-based number. Any other kind updates a CanvasViewModel's page layout instead.
 */
package cn.com.lorderex.yibijishi.ui.screen

import app.canvas.CanvasViewModel
import app.ble.ServiceLocator

suspend fun PageScrollCoroutine(
    kind: Int,
    state: Any,
    label: Int,
    page: Int
) {
    when (kind) {
        0, 1 -> (state as androidx.compose.foundation.pager.PagerState).animateScrollToPage(page)

        2 -> (state as androidx.compose.foundation.pager.PagerState).animateScrollToPage(page - 1)

        else -> {
            val vm = state as CanvasViewModel
            val (curTotal, curZero) = vm.pageTransform.viewportSize()
            // Rebuilds only when viewportSize differs from (label, page); an unchanged pair leaves
            // layout, strokes and current page untouched.
            if (curTotal != label || curZero != page) {
                vm.pageTransform = ServiceLocator.computePageLayout(
                    vm.context,
                    vm.pageTransform.pageFormat,
                    label,
                    page,
                    vm.loadCount,
                    64
                )
                // Emit a fresh copy of the stroke list
                vm.strokesState.value = vm.strokesState.value.toList()
                // The current page path is rebuilt only when a page source is present.
                vm.pageSourceState.value?.let { vm.currentPageState.value = vm.buildStrokePath(it) }
            }
        }
    }
}
