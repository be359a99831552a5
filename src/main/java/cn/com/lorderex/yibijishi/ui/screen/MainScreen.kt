/*
 * Builds the top-level screen: a Scaffold with a bottom bar and tab content, covered by
 * full-screen layers for an open notebook, an editable document or the canvas. A few remembered
 * states decide what is shown. The tab content and the layers' back actions write to these states,
 * and each write recomposes this function to switch the view. Four view models come from the same
 * factory class, told apart by its integer argument. The notebook view model also drives an effect
 * that is started once for each instance.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.canvas.CanvasViewModel
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import components.ModalSheet
import app.editable.EditableDocViewModel
import app.main.LocalOpenScanSheet
import app.notebook.viewmodel.NotebookViewModel
import app.ble.scan.BleScanViewModel
import app.ble.scan.StatusAction
import app.ble.scan.SuspendActionContinuation
import app.editable.ui.DialogActionLambda
import app.editable.ui.EditableDocDetailScreen
import app.editable.ui.ViewModelFactory

/**
 * 主界面：使用 Scaffold 显示底部导航和内容区；
 * 选中笔记本、文档或打开画布时，在其上覆盖显示对应页面。
 */
@Composable
fun MainScreen(
    scanViewModel: BleScanViewModel,
    onAction: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // viewModel() returns the same instance for the same owner across recompositions, so the
    // factory only runs on the first request.
    val notebookViewModel: NotebookViewModel = viewModel(
        factory = ViewModelFactory(
            context,
            3
        )
    )
    val statusViewModel: StatusAction = viewModel(
        factory = ViewModelFactory(
            context,
            4
        )
    )
    val canvasListViewModel: CanvasViewModel = viewModel(
        factory = ViewModelFactory(
            context,
            1
        )
    )
    val editableDocViewModel: EditableDocViewModel = viewModel(
        factory = ViewModelFactory(
            context,
            2
        )
    )
    // collectAsState makes each new status value trigger a recomposition; the State object itself
    // is passed down to the tab content.
    val statusFlow = scanViewModel.statusFlow.collectAsState()
    val notebooksState =
        notebookViewModel.notebooks.collectAsState()
    val openScanSheet = LocalOpenScanSheet.current
    val selectedNotebook = remember { mutableStateOf<Notebook?>(null) }
    // Starts at -1 and is given to the notebook detail screen as its initial page.
    val selectedPageIndex = remember { mutableStateOf(-1) }
    val selectedTab = remember { mutableStateOf(0) }
    val showCanvasSheet = remember { mutableStateOf(false) }
    val selectedEditableDoc = remember { mutableStateOf<EditableDoc?>(null) }
    // Closes the open notebook: its back action, and the answer to a book the pen writes in that
    // is not listed yet (with a notice that the book was added to the notebooks in use).
    val closeNotebook = remember { DialogActionLambda(notebookViewModel, selectedPageIndex, selectedNotebook, 2) }
    // Keyed on the view model, so the effect starts once per instance and is cancelled and
    // restarted only if that instance changes. It runs in this composition's coroutine scope and
    // shares the closeNotebook action used by the notebook screen.
    LaunchedEffect(notebookViewModel) { SuspendActionContinuation(8, 0, notebookViewModel, closeNotebook, context).invoke(this) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // While any layer is open, the Scaffold is left out entirely, so the bottom bar and tab
        // content are not composed behind it.
        if (selectedNotebook.value == null && selectedEditableDoc.value == null && !showCanvasSheet.value) {
            // The typed states reach the content through unchecked casts to MutableState<Any?>.
            // Generics are erased at runtime, so the content reads and writes the very same state
            // objects held here.
            Scaffold(
                bottomBar = { MainNavigationBarContent2(selectedTab).invoke(null, 0) },
                content = { padding -> MainScreenScaffoldContent(
                    notebookViewModel,
                    editableDocViewModel,
                    selectedPageIndex as MutableState<Any?>,
                    selectedNotebook as MutableState<Any?>,
                    selectedEditableDoc as MutableState<Any?>,
                    openScanSheet,
                    selectedTab,
                    modifier,
                    0,
                    scanViewModel,
                    statusViewModel,
                    onAction,
                    notebooksState,
                    statusFlow
                )(padding) }
            )
        }
        // The three layer checks are independent, so more than one layer can be composed at once.
        // In a Box, later children draw on top, which puts the canvas over the document and the
        // document over the notebook.
        if (selectedNotebook.value != null) {
            // Reading the value once into nb gives the detail screen a single notebook for this
            // composition.
            val nb = selectedNotebook.value!!
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFE5E5E5)),
                contentAlignment = Alignment.TopStart
            ) {
                NotebookDetailScreen(
                    notebook = nb,
                    viewModel = notebookViewModel,
                    actions = closeNotebook,
                    modifier = Modifier.fillMaxSize(),
                    initialPage = selectedPageIndex.value
                )
            }
        }
        if (selectedEditableDoc.value != null) {
            val edDoc = selectedEditableDoc.value!!
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFE5E5E5)),
                contentAlignment = Alignment.TopStart
            ) {
                // remember keyed on the state object keeps one action instance across
                // recompositions and rebuilds it only if a different state object is passed.
                EditableDocDetailScreen(
                    doc = edDoc,
                    onNavigateBack = remember(selectedEditableDoc) { StateResetAction(selectedEditableDoc as MutableState<Any?>, 0) },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // The sheet is shown with visible fixed to true and has its own dismiss action. The canvas
        // Box is composed after it, so it draws over the sheet.
        if (showCanvasSheet.value) {
            ModalSheet(
                visible = true,
                onDismiss = remember(showCanvasSheet) { StateResetAction(showCanvasSheet as MutableState<Any?>, 1) }
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                contentAlignment = Alignment.TopStart
            ) {
                CanvasScreen(
                    scanViewModel = scanViewModel,
                    statusViewModel = statusViewModel,
                    canvasListViewModel = canvasListViewModel,
                    onDismiss = remember(showCanvasSheet) { StateResetAction(showCanvasSheet as MutableState<Any?>, 2) },
                    onRequestScan = openScanSheet
                )
            }
        }
    }
}
