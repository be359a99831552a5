/*
 * Builds the canvas screen from two kinds of state. Page count, page index and zoom come from the
 * canvas view model's flows, while colour, width, eraser, undo and button visibility are held here
 * with remember. All nine state objects go to CanvasScreenContent, and the Scaffold draws its
 * result inside the top bar's padding.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.ble.scan.BleScanViewModel
import app.ble.scan.StatusAction
import app.canvas.CanvasViewModel

/**
 * The live pen canvas over the main screen: a top bar (back, connect a pen) and
 * [CanvasScreenContent] with the canvas's page, zoom and stroke states.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CanvasScreen(
    scanViewModel: BleScanViewModel,
    statusViewModel: StatusAction,
    canvasListViewModel: CanvasViewModel,
    onDismiss: () -> Unit,
    onRequestScan: () -> Unit
) {
    // Starts visible; remembered values survive recomposition but go back to these defaults
    // whenever CanvasScreen leaves the composition.
    val fabVisible = remember { mutableStateOf(true) }
    // collectAsState recomposes this screen each time the view model emits a new page count, index
    // or zoom.
    val pageCount = canvasListViewModel.pageCount.collectAsState()
    val pageIndex = canvasListViewModel.pageIndex.collectAsState()
    val zoom = canvasListViewModel.zoom.collectAsState()
    // Pen defaults are black ink, width 2f, eraser off and nothing to undo.
    val color = remember { mutableStateOf(Color.Black) }
    val width = remember { mutableStateOf(2f) }
    val eraser = remember { mutableStateOf(false) }
    val canUndo = remember { mutableStateOf(false) }
    // Passes the state holders themselves, not their current values, so the content can both read
    // and write them.
    val content = CanvasScreenContent(canvasListViewModel, fabVisible, pageCount, pageIndex, zoom, color, width, eraser, canUndo)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("画布") },
                navigationIcon = { IconButton(onClick = onDismiss) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") } },
                actions = { IconButton(onClick = onRequestScan) { Icon(Icons.Filled.Bluetooth, "连接笔") } }
            )
        }
    ) { content(it) }
}
