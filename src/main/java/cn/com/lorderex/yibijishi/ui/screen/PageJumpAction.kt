/*
 * Confirms the page dialog as a no-argument callback whose behaviour depends on kind. Kind 0
 * validates the typed page and scrolls the pager held in target. Any other kind sets pageInput to
 * true and launches BookMetaLoader with target taken as a Notebook.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.editable.ui.BookMetaLoader

private class PageJumpAction(
    private val kind: Int,
    private val scope: CoroutineScope,
    private val pageInput: MutableState<Any>,
    private val maxPage: Int,
    private val context: Context,
    private val dialogOpen: MutableState<Boolean>,
    private val target: Any
) : (() -> Unit) {
    override fun invoke() {
        when (kind) {
            0 -> {
                // For kind 0, pageInput must hold a String; non-numeric text gives null and falls
                // through to the range toast.
                val target = (pageInput.value as String).toIntOrNull()
                if (target != null && target in 1..maxPage) {
                    // Converts to the pager's zero-based index: with maxPage 10, input "5" passes
                    // the range check and scrolls to index 4.
                    val idx = target - 1
                    dialogOpen.setPageDialogVisible(false)
                    pageInput.value = ""
                    scope.launch {
                        // The local Int named target shadows the field, so the qualified reference
                        // is needed to reach the PagerState.
                        PageScrollCoroutine(
                            0,
                            this@PageJumpAction.target as PagerState,
                            0,
                            idx
                        )
                    }
                } else {
                    Toasty.info(context, "请输入 1 ~ $maxPage 之间的页码").show()
                }
            }

            else -> {
                pageInput.value = true
                scope.launch {
                    BookMetaLoader(
                        target as Notebook,
                        maxPage,
                        context,
                        dialogOpen,
                        pageInput
                    )
                }
            }
        }
    }
}
