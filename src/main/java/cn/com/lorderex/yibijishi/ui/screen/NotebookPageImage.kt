package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ble.CoroutineTask
import app.ble.ServiceLocator
import app.canvas.CanvasViewModel
import app.pen.ui.SimpleDrawingCanvas
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One notebook page (a page number, not a pager index): its stored strokes drawn over the page
 * background on a white card of the paper's aspect ratio. Each time the strokes change, the page is
 * rendered to a 1000 px wide bitmap and handed to [onBitmapLoaded] (for OCR and thumbnails).
 */
@Composable
fun NotebookPageImage(
    context: Context,
    notebook: Notebook,
    page: Int,
    modifier: Modifier,
    onBitmapLoaded: (Bitmap) -> Unit
) {
    val pageSize = notebook.pageSize.notebookSize
    val pointStartX = notebook.pointStartX
    val pointStartY = notebook.pointStartY
    // 每页、每种纸张尺寸与起点坐标各自对应一个 CanvasViewModel
    val canvasViewModel = viewModel<CanvasViewModel>(
        key = "canvas_${notebook.uuid ?: notebook.id}_${page}_${pageSize.name}_${pointStartX}_${pointStartY}",
        factory = ScreenViewModelFactory(context, pageSize, pointStartX, pointStartY)
    )
    val strokes by canvasViewModel.strokes.collectAsState()

    LaunchedEffect(canvasViewModel, notebook.id, page, notebook.storagePath) {
        notebookInitCoroutine(canvasViewModel, notebook, page)
    }
    LaunchedEffect(strokes) {
        val bitmap = withContext(Dispatchers.Default) {
            CoroutineTask(2, canvasViewModel, 1000, notebook.backgroundImagePath).invoke(this) as Bitmap
        }
        onBitmapLoaded(bitmap)
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(notebook.pageSize.aspectRatio)
                .onSizeChanged { s ->
                    // The width is the relayout key: 0 and an unchanged width are skipped.
                    if (s.width > 0 && s.width != canvasViewModel.loadCount) {
                        canvasViewModel.loadCount = s.width
                        val origin = canvasViewModel.pageTransform.pageSizeInPixels()
                        canvasViewModel.pageTransform = ServiceLocator.computePageLayout(
                            canvasViewModel.context,
                            canvasViewModel.pageTransform.pageSize,
                            origin.first,
                            origin.second,
                            canvasViewModel.loadCount,
                            64
                        )
                        canvasViewModel.strokesState.value = canvasViewModel.strokesState.value.toList()
                        canvasViewModel.pageSourceState.value?.let {
                            canvasViewModel.currentPageState.value = canvasViewModel.buildStrokePath(it)
                        }
                    }
                },
            shape = RoundedCornerShape(4.dp),
            color = Color.White,
            shadowElevation = 4.dp
        ) {
            SimpleDrawingCanvas(
                canvasViewModel,
                Modifier.fillMaxSize(),
                Color.White,
                Color.Black,
                notebook.backgroundImagePath
            )
        }
    }
}
