/*
 * Draws one document card and drives its menu, rename dialog and delete confirmation through five
 * remembered states, which survive recomposition and belong to this card alone. The rename item
 * hands the document, menu flag, name text and dialog flag to NotebookActionLambda; the share item
 * hands context, scope, exporting and menu flags to ExportActionLambda; delete only swaps the menu
 * for the confirm dialog, whose confirm button runs onUpdate through ActionButtonsContent.
 */
package app.editable.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.files.DispatchFunction
import app.pen.ui.CallbackLambda
import cn.com.lorderex.yibijishi.editable.model.EditableDoc

/**
 * Card of one editable document in the documents grid: cover, title and page count; a tap opens
 * it ([onOpen]). Its menu renames ([onDelete] takes the new title), shares the whole document as
 * PDF, or deletes it after a confirm ([onUpdate]).
 */
@Composable
fun editableDocCard(
    doc: EditableDoc,
    onOpen: () -> Any?,
    onDelete: CallbackLambda,
    onUpdate: () -> Any?,
) {
    val context = LocalContext.current
    // Tied to this card's composition: work launched in it by the export action is cancelled when
    // the card leaves composition.
    val scope = rememberCoroutineScope()
    // Any? because the share action closes the menu through a MutableState<Any?>.
    val menuOpen = remember { mutableStateOf<Any?>(false) }
    // Text of the rename field; the rename action and the dialog body both receive this same
    // state.
    val nameState = remember { mutableStateOf("") }
    val renameOpen = remember { mutableStateOf(false) }
    val confirmOpen = remember { mutableStateOf(false) }
    // While true the share item is disabled.
    val exporting = remember { mutableStateOf(false) }

    // The whole card is the tap target for opening; the menu button inside handles its own click
    // first.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onOpen() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .fillMaxWidth(0.72f)
                .aspectRatio(0.7070707f)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFF5F5F5)),
            contentAlignment = Alignment.Center,
        ) {
            // A missing or unreadable cover falls back to the document icon.
            val cover = remember(doc.coverImagePath) {
                // Decoding reruns only when the cover path changes, since remember is keyed on it;
                // a null path, a null decode result or an exception all give null.
                doc.coverImagePath?.let { path ->
                    try { BitmapFactory.decodeFile(path) } catch (_: Exception) { null }
                }
            }
            if (cover != null) {
                Image(
                    painter = BitmapPainter(cover.asImageBitmap()),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Icon(Icons.Default.Description, null, modifier = Modifier.size(32.dp), tint = Color(0xFFBDBDBD))
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column the width left after the menu button, so a long
            // title is ellipsized instead of pushing the button off the card.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    doc.title,
                    color = Color(0xFF1A1A1A),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text("共 ${doc.pageCount} 页", color = Color(0xFF888888), fontSize = 10.sp)
            }
            Box {
                IconButton(onClick = { menuOpen.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "更多", tint = Color(0xFF888888))
                }
                // Compared with true because the state is typed Any?; any other value, null
                // included, keeps the menu closed.
                DropdownMenu(expanded = menuOpen.value == true, onDismissRequest = { menuOpen.value = false }) {
                    DropdownMenuItem(
                        text = { Text("重命名") },
                        onClick = { NotebookActionLambda(doc, menuOpen, nameState, renameOpen, 1)() },
                    )
                    DropdownMenuItem(
                        text = { Text("导出PDF并分享") },
                        enabled = !exporting.value,
                        onClick = ExportActionLambda(context, scope, exporting, menuOpen, doc, 0),
                    )
                    // Deleting never acts at once: this item closes the menu and opens the
                    // confirmation below.
                    DropdownMenuItem(
                        text = { Text("删除") },
                        onClick = {
                            menuOpen.value = false
                            confirmOpen.value = true
                        },
                    )
                }
            }
        }
    }

    if (renameOpen.value) {
        Dialog(onDismissRequest = { renameOpen.value = false }) {
            // CardSurface kind 0 gets the shared name text, the dialog flag and onDelete.
            CardSurface(nameState, renameOpen, onDelete, 0)()
        }
    }

    if (confirmOpen.value) {
        // onUpdate is cast to ScreenActionLambda, so a caller passing another function type makes
        // opening this dialog throw ClassCastException.
        AlertDialog(
            onDismissRequest = { confirmOpen.value = false },
            confirmButton = { ActionButtonsContent(onUpdate as ScreenActionLambda, confirmOpen, 0)() },
            dismissButton = { TextButton(onClick = { confirmOpen.value = false }) { Text("取消") } },
            title = { Text("删除文档") },
            text = { DispatchFunction(doc, 2).invoke(currentComposer, 0) },
        )
    }
}
