/*
 * Reacts to measured page sizes and to a typed page number, with the mode picked by variant. In
 * mode 0 and the default mode, a new IntSize is stored and, when its width changes, the view
 * model's transform is recomputed by ServiceLocator.computePageLayout and its stroke list is
 * replaced by a fresh copy. The last width is kept in a view-model field, revision or loadCount,
 * so the layout is rebuilt once per new width. Mode 1 ignores its argument and parses the page
 * text held in valueState instead.
 */
package app.editable.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import app.ble.ServiceLocator
import app.canvas.CanvasViewModel
import app.editable.EditableCanvasViewModel
import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import cn.com.lorderex.yibijishi.ui.screen.PageScrollCoroutine
import cn.com.lorderex.yibijishi.ui.screen.setBooleanStateC
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PageSizeCallback private constructor(
    private val variant: Int,
    private val pageIndex: Int,
    private val valueState: MutableState<Any?>,
    private val pagerState: PagerState,
    private val target: Any?,
    private val extra: Any?
) : (Any?) -> Unit {

    /**
     * In this page-jump constructor, pageIndex acts as the highest valid page number, and the
     * scope and dialog state fill target and extra.
     */
    constructor(
        pageIndex: Int,
        pagerState: PagerState,
        pageTextState: MutableState<Any?>,
        dialogState: MutableState<Any?>,
        scope: CoroutineScope
    ) : this(1, pageIndex, pageTextState, pagerState, scope, dialogState)

    /**
     * Variant 0 expects an EditableCanvasViewModel and a PageSize; any other variant expects a
     * CanvasViewModel and a Notebook.
     */
    constructor(
        pageIndex: Int,
        pagerState: PagerState,
        viewModel: ViewModel,
        source: Serializable,
        sizeState: MutableState<Any?>,
        variant: Int
    ) : this(variant, pageIndex, sizeState, pagerState, viewModel, source)

    override fun invoke(size: Any?) {
        when (variant) {
            0 -> {
                val s: IntSize = size as IntSize
                // Only the current page publishes its size, but the width check below runs for
                // every page.
                if (pageIndex == pagerState.currentPage) {
                    valueState.value = s
                }
                val canvasState = target as EditableCanvasViewModel
                // A width of zero is skipped. With revision 1080, a new width of 1080 changes
                // nothing, while 720 rebuilds the layout.
                if (s.width > 0 && s.width != canvasState.revision) {
                    canvasState.revision = s.width
                    val pageSize = canvasState.viewTransform.pageSizeInPixels()
                    canvasState.viewTransform = ServiceLocator.computePageLayout(
                        canvasState.context,
                        canvasState.viewTransform.pageSize,
                        pageSize.first,
                        pageSize.second,
                        canvasState.revision,
                        64
                    )
                    val strokes = canvasState.strokesFlow
                    strokes.value = strokes.value.toList()
                }
                // This runs on every call, even when the width is unchanged or zero.
                canvasState.onSizeChanged((extra as PageSize).notebookSize)
                return
            }
            1 -> {
                val pageText = valueState.value as String
                val maxPage = pageIndex
                val page = pageText.toIntOrNull()
                // The accepted range is 1..pageIndex. With pageIndex 12, "5" gives the zero-based
                // page 4, while "0", "13" or "abc" leave the dialog state and text unchanged.
                if (page != null && page in 1..maxPage) {
                    val targetPage = page - 1
                    @Suppress("UNCHECKED_CAST")
                    setBooleanStateC(extra as MutableState<Any?>, false)
                    valueState.value = ""
                    (target as CoroutineScope).launch { PageScrollCoroutine(1, pagerState, 0, targetPage) }
                }
                return
            }
            else -> {
                val s: IntSize = size as IntSize
                // Unlike mode 0, the whole update is skipped for pages that are not current.
                if (pageIndex == pagerState.currentPage) {
                    valueState.value = s
                    val pageImpl = target as CanvasViewModel
                    if (s.width > 0 && s.width != pageImpl.loadCount) {
                        pageImpl.loadCount = s.width
                        val pageSize = pageImpl.pageTransform.pageSizeInPixels()
                        pageImpl.pageTransform = ServiceLocator.computePageLayout(
                            pageImpl.context,
                            pageImpl.pageTransform.pageSize,
                            pageSize.first,
                            pageSize.second,
                            pageImpl.loadCount,
                            64
                        )
                        val strokes = pageImpl.strokesState
                        strokes.value = strokes.value.toList()
                        // After a layout change, the current stroke, if any, is turned into a path
                        // again with the new transform.
                        val path = pageImpl.pageSourceState.value as PenStroke?
                        if (path != null) {
                            pageImpl.currentPageState.value = pageImpl.buildStrokePath(path)
                        }
                    }
                    val aspectRatio = (extra as Notebook).pageSize.aspectRatio
                    val name = (extra as Notebook).pageSize.name
                }
                return
            }
        }
    }
}
