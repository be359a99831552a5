/*
 * Renders one pager page as a white sheet with a fixed aspect ratio that hosts the editable
 * canvas, backed by an EditableCanvasViewModel kept per document, page-index state and page. Three
 * effects tie that ViewModel to paging: leaving the page clears its transient drawing state, a new
 * document or page seeds it, and becoming current pushes the paper size. Pointer handlers on the
 * sheet write the caller's highlight, interaction and selection states. A graphicsLayer fades the
 * sheet while swiping, and an interaction value below 0.30 lets gestures fall through to the
 * pager.
 */
package app.editable.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.editable.CanvasAction
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import kotlin.math.abs

@Composable
fun PagerScope.EditorPagerPageContent(
    page: Int,
    doc: EditableDoc,
    pagerState: PagerState,
    pageIndexState: MutableState<Int>,
    context: android.content.Context,
    panOffsetState: MutableState<Offset>,
    pageSize: PageSize,
    interactionState: MutableState<Float>,
    highlightState: MutableState<Boolean>,
    selectedState: MutableState<Boolean>
) {
    // Changing doc.uuid, pageIndexState.value or page each produces a different key, so the same
    // store owner hands back a separate ViewModel instance instead of reusing the previous one.
    val key = "editable_${doc.uuid}_${pageIndexState.value}_$page"
    // Selects the EditableCanvasViewModel branch in ViewModelFactory and must stay consistent with
    // the type argument passed to viewModel below.
    val kind = 0 // EditableCanvasViewModel

    val kindFactory = ViewModelFactory(context, kind)
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Owners without default extras fall back to empty extras; the factory only overrides
    // create(modelClass), so the extras do not change which instance is built.
    val creationExtras = (viewModelStoreOwner as? androidx.lifecycle.HasDefaultViewModelProviderFactory)
        ?.defaultViewModelCreationExtras ?: androidx.lifecycle.viewmodel.CreationExtras.Empty
    val viewModel = viewModel<EditableCanvasViewModel>(
        viewModelStoreOwner = viewModelStoreOwner,
        key = key,
        factory = kindFactory,
        extras = creationExtras,
    )

    // 翻页时处理该页的临时状态
    LaunchedEffect(page, pagerState.currentPage) {
        // This runs on every composed page whenever currentPage changes, so every non-current
        // neighbour is cleared, not only the page just left.
        if (pagerState.currentPage != page) {
            // 离开该页：清掉未提交的临时状态并复位平移
            viewModel.onAction(
                CanvasAction.ClearImages(
                    finalizePendingStroke = true,
                    clearPreviewImage = true,
                    clearSelection = true
                )
            )
            // panOffsetState belongs to the caller, so this reset is visible to anything else that
            // reads it.
            panOffsetState.value = Offset.Zero
        }
    }

    /* ---------- 首次进入或换文档时灌画 ---------- */
    LaunchedEffect(doc.uuid, page) {
        // Keyed on uuid and page only, so seeding repeats when the document or page slot changes
        // but not on other recompositions.
        viewModel.seedFromDoc(doc, page)
    }

    // 成为当前页时同步纸张尺寸
    LaunchedEffect(page, pagerState.currentPage) {
        // Only the current page receives the paper size here; other pages keep the value they had,
        // apart from what updateContainerSize receives on resize.
        if (pagerState.currentPage == page) {
            viewModel.updatePageSize(pageSize)
        }
    }

    // estate is a key of two pointerInput blocks below, so a mode change restarts those detectors
    // with the new mode captured.
    val estate by viewModel.mode.collectAsState()

    // 手势按下位置
    val pointerMap = remember { mutableStateOf(Offset.Zero) }

    // 判断手势是否交给父层处理
    val shouldFlowToParent by remember {
        // Readers are notified only when the comparison flips, e.g. 0.20 to 0.25 changes nothing,
        // while 0.25 to 1.0 turns it false and restarts the gesture detector keyed on it.
        derivedStateOf {
            interactionState.value < 0.30f
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // 画纸容器：固定宽高比、圆角、阴影
        Surface(
            modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(pageSize.aspectRatio) // 强制宽高比
                    .onSizeChanged { size ->
                        // 大小变了要更新
                        viewModel.updateContainerSize(size, pageSize)
                        // selectedState comes from the caller, so a size change on any non-current
                        // page clears the selection.
                        if (pagerState.currentPage != page) {
                            selectedState.value = false
                        }
                    }
                    .pointerInput(page) {
                        // Pan, zoom and rotation values are ignored; a multi-finger gesture on the
                        // current page only drops the highlight and raises interaction to full
                        // when something is selected.
                        detectTransformGestures { _, _, _, _ ->
                            if (pagerState.currentPage != page) return@detectTransformGestures
                            if (selectedState.value) {
                                // 用户多指操作 → 清除选中框
                                highlightState.value = false
                                interactionState.value = 1f
                            }
                        }
                    }
                    .pointerInput(page, estate) {
                        // A double tap switches PhotoImport back to Write, but only on the settled
                        // current page and never while the pager is scrolling.
                        detectTapGestures(
                            onDoubleTap = {
                                if (pagerState.isScrollInProgress) return@detectTapGestures
                                if (pagerState.currentPage != page) return@detectTapGestures
                                if (estate == CanvasMode.PhotoImport) {
                                    // 回到写字模式
                                    viewModel.onAction(CanvasAction.SetMode(CanvasMode.Write))
                                }
                            }
                        )
                    }
                    .pointerInput(page, estate, shouldFlowToParent) {
                        // requireUnconsumed = false lets this see downs other detectors already
                        // took, and nothing is consumed here, so the pager still receives the same
                        // events.
                        awaitEachGesture {
                            val down = awaitFirstDown(requireUnconsumed = false)
                            // Leaving without consuming is what lets the parent pager handle drags
                            // on non-current pages or while interaction is below 0.30.
                            if (pagerState.currentPage != page || shouldFlowToParent) {
                                // 这里不 consume，交给父层处理
                                return@awaitEachGesture
                            }
                            pointerMap.value = down.position
                            // In PhotoImport a press keeps the highlight on; otherwise it clears
                            // the highlight and sets interaction to 1f, which also turns
                            // shouldFlowToParent false.
                            if (estate == CanvasMode.PhotoImport) {
                                // 在 PhotoImport 模式下按下时保持选中高亮
                                highlightState.value = true
                            } else {
                                // 单指点击空白区域 → 取消高亮
                                highlightState.value = false
                                interactionState.value = 1f
                            }
                        }
                    }
                    .graphicsLayer {
                        // 图片选中状态下不做翻页淡出
                        if (highlightState.value && interactionState.value >= 0.30f) {
                            return@graphicsLayer
                        }
                        // 本页相对当前页的偏移
                        val diff = (page - pagerState.currentPage) + pagerState.currentPageOffsetFraction
                        // The settled current page leaves alpha untouched.
                        if (diff == 0f) {
                            return@graphicsLayer
                        }
                        // The fade completes after 0.35 of a page width; larger distances clamp to
                        // fully transparent.
                        val rawT = (abs(diff) / 0.35f).coerceIn(0f, 1f)
                        val remainCaption = 1f - rawT

                        alpha = when {
                            // Only pages to the right of the current position fade; pages to the
                            // left keep alpha 1.
                            diff > 0f -> remainCaption
                            diff < 0f -> 1f
                            else -> remainCaption
                        }
                    }
                    ,
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                shadowElevation = 4.dp
        ) {
            // 画纸内容
            editablePageCanvas(
                engine = viewModel,
                backgroundImagePath = doc.backgroundImagePath,
                strokeOpacity = interactionState.value,
                modifier = Modifier.fillMaxSize()
            )
        }

    }

}
