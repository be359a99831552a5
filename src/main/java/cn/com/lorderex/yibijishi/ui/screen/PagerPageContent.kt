/*
 * Renders one page of the notebook pager. It maps the pager index to a page number, gets a
 * CanvasViewModel scoped to that page and paper setup, and draws a white page card sized to the
 * paper's aspect ratio. Size, gesture and graphics-layer helpers tie the card to the shared pager,
 * scale, offset and selection states. Its content goes to NotebookDetailEffects together with the
 * view model. Every page rendered by one instance shares the same scale, offset, selection and
 * flag states given at construction.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.canvas.CanvasViewModel
import app.editable.ui.PageGestureHandler
import app.editable.ui.PageGraphicsLayerLambda
import app.editable.ui.PageSizeCallback
import cn.com.lorderex.yibijishi.notebook.model.Notebook

/**
 * HorizontalPager 的单页内容：为每页创建独立的 CanvasViewModel，并绘制页面卡片
 */
class PagerPageContent(
    private val pageNumbers: State<List<Int>>,
    private val notebook: Notebook,
    private val pagerState: PagerState,
    private val scaleState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
    private val context: Context,
    private val selectedState: MutableState<Boolean>,
    private val flagState: MutableState<Boolean>,
) {

    /**
     * The pager calls this for each page index; changed is passed through untouched as the i
     * argument of NotebookDetailEffects.
     */
    @Composable
    fun invoke(params: PagerScope, page: Int, changed: Int) {

        // Emits nothing when the index is past the end of the page list, for instance right after
        // the list shrinks while the pager still holds an old index.
        val pageNumber = pageNumbers.value.getOrNull(page) ?: return
        val notebook = this.notebook
        val pagerState = this.pagerState
        val scaleState = this.scaleState
        val offsetState = this.offsetState
        val context = this.context
        val selectedState = this.selectedState
        val flagState = this.flagState

        val boxModifier = Modifier.fillMaxSize()
        Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
            val myNotebookSize = notebook.pageSize.notebookSize
            val pointStartX = notebook.pointStartX
            val pointStartY = notebook.pointStartY

            // 每页、每种纸张尺寸与起点坐标各自对应一个 CanvasViewModel
            val canvasViewModelKey = "canvas_${notebook.uuid ?: notebook.id}" +
                "_${pageNumber}_${myNotebookSize.name}_${pointStartX}_${pointStartY}"

            // With a key, viewModel returns the instance already stored under that key, so the
            // factory runs only the first time a page, size or start point appears. A notebook
            // without a uuid uses its id in the key.
            val canvasViewModel = viewModel<CanvasViewModel>(
                key = canvasViewModelKey,
                factory = ScreenViewModelFactory(
                    context, myNotebookSize, pointStartX, pointStartY
                )
            )

            // 页面卡片：按纸张比例铺满宽度，附加尺寸回调、手势与图层变换
            val pageSizeModifier = Modifier
                .fillMaxWidth()
                .aspectRatio(notebook.pageSize.aspectRatio)
                .onSizeChanged(PageSizeCallback(
                    page, pagerState, canvasViewModel,
                    notebook, selectedState, 2)
            )
                .pointerInput(page, PageGestureHandler(
                    page, pagerState, scaleState, offsetState,
                    selectedState, 1))
                .pointerInput(page, (scaleState.value).toFloat(),
                    PageGestureHandler(
                        page, pagerState, scaleState, offsetState, selectedState, 2))
                .graphicsLayer(remember(
                    page, pagerState, scaleState, offsetState,
                ) {
                    // remember is keyed on the page and on the state holders, not on their values,
                    // so a scale change alone keeps the same layer lambda across recompositions.
                    PageGraphicsLayerLambda(
                        page, pagerState, scaleState, offsetState, 1)
                })

            // onSizeChanged reports layout size, which graphicsLayer transforms never change. The
            // second gesture handler is also keyed on the current scale, so its pointer block
            // restarts whenever the scale changes; the first restarts only when the page changes.
            Surface(
                modifier = pageSizeModifier,
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 4.dp,
            ) {
                // The page content and its effects receive the same view model and paper
                // parameters that built the key above.
                NotebookDetailEffects(
                    notebook = notebook,
                    pageNumber = pageNumber,
                    myNotebookSize = myNotebookSize,
                    pointStartX = pointStartX,
                    pointStartY = pointStartY,
                    page = page,
                    pagerState = pagerState,
                    i = changed,
                    canvasViewModel = canvasViewModel,
                    flagState = flagState,
                )
            }
        }
    }
}
