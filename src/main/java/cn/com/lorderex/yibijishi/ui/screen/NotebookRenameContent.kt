/*
 * Renders the body of a rename dialog for one notebook, editing a name held in state the caller
 * owns. The text field writes every keystroke into nameState. The confirm button passes the
 * notebook and that current text to onConfirm. Both buttons close the dialog by setting dialogOpen
 * to false, so the caller decides when the dialog is shown and what text the field starts with.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.notebook.model.Notebook

/** 笔记本重命名弹窗内容。 */
@Composable
internal fun NotebookRenameContent(
    nameState: MutableState<String>,
    dialogOpen: MutableState<Boolean>,
    notebook: Notebook,
    onConfirm: (Notebook, String) -> Unit
) {
    Column(
        modifier            = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text       = "重命名",
            color      = Color(0xFF1A1A1A),
            fontSize   = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(16.dp))
        // singleLine keeps the name on one row, and the value is stored exactly as typed with no
        // trimming, so leading or trailing spaces reach onConfirm unchanged.
        OutlinedTextField(
            value         = nameState.value,
            onValueChange = { nameState.value = it },
            modifier      = Modifier.fillMaxWidth(),
            label         = { Text("名称") },
            singleLine    = true
        )
        Spacer(Modifier.height(20.dp))
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // Cancel only closes the dialog and leaves nameState as edited, so resetting the text
            // before the dialog reopens is left to the caller.
            TextButton(onClick = { dialogOpen.value = false }) {
                Text("取消")
            }
            Spacer(Modifier.width(8.dp))
            // Enabled only when the name has at least one non-whitespace character, so "" and "
            // " both disable it; on click, onConfirm runs first and the dialog closes afterwards.
            Button(
                onClick = {
                    onConfirm(notebook, nameState.value)
                    dialogOpen.value = false
                },
                enabled = !nameState.value.isBlank()
            ) {
                Text("确定")
            }
        }
    }
}
