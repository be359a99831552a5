/*
 * Lays out the documents tab as a header row, an optional progress bar and the grid, fed by flows
 * of the two view models collected as Compose state. Local remembered state holds the chosen tab,
 * the refresh flag and the import menu flag. One-shot messages are handled after the layout. The
 * editable documents' status text and each notebook result are shown once, keyed by their value,
 * and then cleared in their view models. A restore conflict instead stays as a dialog until it is
 * dismissed.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.editable.EditableDocViewModel
import app.editable.EditorEffect
import app.editable.ui.ScreenActionLambda
import app.files.DispatchFunction
import app.notebook.viewmodel.BackupSuccess
import app.notebook.viewmodel.ConflictError
import app.notebook.viewmodel.ErrorResult
import app.notebook.viewmodel.NotebookViewModel
import app.notebook.viewmodel.SuccessResult
import ble.state.BleDeviceState
import ble.state.ConnectedState
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.launch

/**
 * The documents tab: notebooks in use, archived notebooks and editable documents in a grid, with
 * refresh, `.bak` import and the pen button. [onShowBindDeviceDialog] opens a notebook,
 * [onNotebookCreated] an editable document; the pen button opens the scan sheet
 * ([onSelectDevicePage]) or, with a pen connected, the status tab ([onNotebookClick]). Results of
 * the card actions ([NotebookViewModel.errorMessage], and the editable documents' status text
 * [EditableDocViewModel.selection]) show as toasts, a restore conflict as a dialog.
 */
@Composable
fun DocumentsPage(
    documents: List<Notebook>,
    navigationHost: NotebookViewModel,
    uiConfig: EditableDocViewModel,
    selectedDevice: BleDeviceState,
    onShowBindDeviceDialog: (Notebook) -> Unit,
    onNotebookCreated: (Any?) -> Unit,
    onSelectDevicePage: () -> Unit,
    onNotebookClick: () -> Unit,
    changeFlags: Modifier,
) {
    val context = LocalContext.current
    // Tied to this composition, so an import still running is cancelled when the page leaves it.
    val scope = rememberCoroutineScope()
    // Each visit starts on the in-use tab, since remembered state is dropped when the page leaves
    // the composition.
    val tab = remember { mutableStateOf(NotebookTab.ACTIVE) }
    // Shared by the refresh button, its indicator and the grid, so all three see the same flag.
    val refreshing = remember { mutableStateOf(false) }
    val importMenu = remember { mutableStateOf(false) }
    val docs = uiConfig.strokes.collectAsState()
    val progress = uiConfig.progress.collectAsState()
    // Its value is the key of the effect below, which restarts whenever a new value arrives.
    val copied = uiConfig.page.collectAsState()
    val message = navigationHost.errorMessage.collectAsState()
    val docStatus = uiConfig.selection.collectAsState()
    // OpenDocument gives null when the picker is cancelled, and then nothing happens. A chosen
    // file is handed to the import effect in a coroutine of the composition scope, not run inside
    // the callback itself.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch { EditorEffect(3, context, uri, navigationHost).invoke(this) }
    }
    // after an editable copy is made, show the editable tab
    LaunchedEffect(copied.value) { EditorEffect(2, uiConfig, copied, tab).invoke(this) }

    Column(changeFlags.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The selected index is the enum ordinal, so the Tab calls below must stay in the
            // order ACTIVE, ARCHIVED, EDITABLE or the wrong tab is highlighted.
            TabRow(selectedTabIndex = tab.value.ordinal, modifier = Modifier.weight(1f)) {
                // Wrapping the action object in a lambda turns it into the () -> Unit that Tab
                // expects; calling that lambda invokes the object.
                Tab(tab.value == NotebookTab.ACTIVE, ScreenActionLambda(7, NotebookTab.ACTIVE, tab).let { { it() } }, text = { Text("使用中") })
                Tab(tab.value == NotebookTab.ARCHIVED, ScreenActionLambda(7, NotebookTab.ARCHIVED, tab).let { { it() } }, text = { Text("已归档") })
                Tab(tab.value == NotebookTab.EDITABLE, ScreenActionLambda(7, NotebookTab.EDITABLE, tab).let { { it() } }, text = { Text("可编辑") })
            }
            IconButton(onClick = ScopeLaunchAction(scope, refreshing, navigationHost)) { RefreshIndicatorContent(refreshing)() }
            IconButton(onClick = ScreenActionLambda(6, launcher, importMenu).let { { it() } }) {
                Icon(Icons.Default.FolderOpen, contentDescription = "导入备份")
            }
            // The device state is read at click time: only ConnectedState opens the status tab,
            // and any other state opens the scan sheet.
            IconButton(onClick = { if (selectedDevice is ConnectedState) onNotebookClick() else onSelectDevicePage() }) {
                Icon(Icons.Default.Edit, contentDescription = "智能笔")
            }
        }
        // A negative progress hides the bar, while 0 already shows it; for example, -1 hides it
        // and 0.5 shows it.
        if (progress.value >= 0f) {
            Box(Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) { DocumentsProgressContent(progress)() }
        }
        Box(Modifier.weight(1f)) {
            // Rebuilt on every recomposition. Notebooks are split by isArchived, so each one
            // appears in exactly one of the first two tabs; the editable tab ignores documents and
            // lists the view model's strokes.
            val items: List<ScreenBase> = when (tab.value) {
                NotebookTab.ACTIVE -> documents.filter { !it.isArchived }.map { NotebookItem(it) }
                NotebookTab.ARCHIVED -> documents.filter { it.isArchived }.map { NotebookItem(it) }
                NotebookTab.EDITABLE -> docs.value.map { EditableItem(it) }
            }
            DocumentsPageContent(items, refreshing, onShowBindDeviceDialog, 3, onNotebookCreated, navigationHost, uiConfig)
        }
    }

    docStatus.value?.let { text ->
        LaunchedEffect(text) {
            Toasty.info(context, text, Toast.LENGTH_SHORT, true).show()
            uiConfig.selectionState.value = null
        }
    }
    // A conflict stays as a dialog until it is dismissed or confirmed, and both ways clear the
    // message; every other non-null result is shown once by an effect keyed on it.
    when (val result = message.value) {
        null -> Unit
        is ConflictError -> AlertDialog(
            onDismissRequest = { navigationHost._errorMessage.value = null },
            title = { Text("无法还原") },
            text = { DispatchFunction(result, 5)(currentComposer, 0) },
            confirmButton = { TextButton(onClick = { navigationHost._errorMessage.value = null }) { Text("知道了") } },
        )
        else -> LaunchedEffect(result) {
            // Result types other than these three show nothing but are still cleared below.
            when (result) {
                is SuccessResult -> Toasty.success(context, result.message, Toast.LENGTH_SHORT, true).show()
                is BackupSuccess -> Toasty.success(context, result.message, Toast.LENGTH_SHORT, true).show()
                is ErrorResult -> Toasty.error(context, result.message, Toast.LENGTH_SHORT, true).show()
                else -> Unit
            }
            navigationHost._errorMessage.value = null
        }
    }
}
