package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.files.DispatchFunction
import cn.com.lorderex.yibijishi.notebook.model.Notebook

/**
 * A notebook in the documents grid: its cover and name; a tap opens it, the arrow opens the menu
 * (rename, archive or restore, share as PDF, back up, delete for good) and the note icon makes an
 * editable copy. Handlers: [onDelete] renames (uuid, name), [onStartRecording] archives and
 * [onFetchAiTitle] restores (uuid), [onUploadCloud] backs up, [onDownloadAudio] deletes,
 * [onUpdate] makes the editable copy.
 */
@Composable
fun NotebookCard(
    notebook: Notebook,
    onClick: () -> Any?,
    onDelete: (String, String) -> Any?,
    onStartRecording: (String) -> Unit,
    onFetchAiTitle: (String) -> Unit,
    onUploadCloud: () -> Unit,
    onDownloadAudio: () -> Unit,
    onUpdate: () -> Any?,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val menuOpen = remember { mutableStateOf(false) }
    val nameState = remember { mutableStateOf("") }
    val renameOpen = remember { mutableStateOf(false) }
    val deleteOpen = remember { mutableStateOf(false) }
    val cancelled = remember { mutableStateOf(false) }
    val sharing = remember { mutableStateOf(false) }
    val backingUp = remember { mutableStateOf(false) }

    Column(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(8.dp))
                .background(runCatching { Color(android.graphics.Color.parseColor(notebook.coverColor)) }
                    .getOrDefault(Color.White))
                .clickable { onClick() },
        ) {
            if (notebook.isArchived) {
                Text(
                    "已归档",
                    color = Color.White,
                    fontSize = 11.sp,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .background(Color(0xFF9E9E9E), RoundedCornerShape(bottomEnd = 8.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                )
            }
            IconButton(onClick = { onUpdate() }, modifier = Modifier.align(Alignment.BottomEnd)) {
                Icon(Icons.Default.EditNote, contentDescription = "转为可编辑文档", tint = Color(0xFF1976D2))
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 6.dp)) {
            Text(
                notebook.displayName,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            Box {
                Box(Modifier.clickable { menuOpen.value = true }.padding(4.dp)) { MoreOptionsIconLambda() }
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    with(
                        NotebookMenuContent2(
                            notebook, menuOpen, nameState, renameOpen,
                            { nb -> nb.uuid?.let(onStartRecording) },
                            { nb -> nb.uuid?.let(onFetchAiTitle) },
                            { deleteOpen.value = true },
                            cancelled, context, scope, sharing, backingUp, onUploadCloud,
                        )
                    ) { invoke() }
                }
            }
        }
    }

    if (renameOpen.value) {
        Dialog(onDismissRequest = { renameOpen.value = false }) {
            Surface(shape = RoundedCornerShape(16.dp), color = Color.White) {
                NotebookRenameContent(nameState, renameOpen, notebook) { nb, name ->
                    nb.uuid?.let { onDelete(it, name) }
                }
            }
        }
    }

    if (deleteOpen.value) {
        AlertDialog(
            onDismissRequest = { deleteOpen.value = false },
            title = { DeleteNotebookTextLambda.Content() },
            text = { DispatchFunction(notebook, 7)(currentComposer, 0) },
            confirmButton = {
                Button(
                    onClick = DismissAndInvokeAction(onDownloadAudio, deleteOpen, 0),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
                ) { DeleteButtonLabel() }
            },
            dismissButton = { TextButton(onClick = { deleteOpen.value = false }) { Text("取消") } },
        )
    }
}
