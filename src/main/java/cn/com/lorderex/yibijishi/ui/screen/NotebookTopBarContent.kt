/*
 * Draws the notebook detail header: a back button, the notebook's display name and an overflow
 * button that opens a dropdown. The dropdown shows exactly while menuExpanded is true; here it is
 * set true by the button and false on dismissal. Every parameter except onBackClick is handed
 * straight to NotebookMenuItems, so this composable holds no state of its own and only routes the
 * caller's states and services into the menu.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient
import editor.NotebookEditorController
import kotlinx.coroutines.CoroutineScope
import session.UserSession

/**
 * 笔记本详情页顶部栏
 */
@Composable
fun NotebookTopBarContent(
    onBackClick: () -> Unit,
    notebook: Notebook,
    menuExpanded: MutableState<Boolean>,
    isExporting: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    currentPage: State<Int?>,
    noteContent: MutableState<String?>,
    editorController: NotebookEditorController,
    userSession: UserSession,
    context: Context,
    exportDialogVisible: MutableState<Boolean>,
    exportPageIndex: MutableState<String>,
    purchasedCount: MutableState<Int>,
    hasNextPage: MutableState<Boolean>,
    exportSelectedPages: MutableState<Boolean>,
    selectedExportPages: MutableState<SnapshotStateList<Int>>,
    scope: CoroutineScope,
    ocrService: OcrClient,
    isProcessingQueue: State<Boolean?>,
    errorMessage: MutableState<String?>
) {
    // SpaceBetween pushes the back button and the menu to the edges with the title between them.
    // The two paddings add up: 24 dp plus 2 dp gives 26 dp above the row, with 2 dp below and 8 dp
    // at each side.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // 返回按钮
        IconButton(onClick = onBackClick, modifier = Modifier.size(40.dp)) {
            Icon(Icons.Default.ChevronLeft, contentDescription = "返回", tint = Color.White)
        }

        // 笔记本名称
        Text(
            text = notebook.displayName,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White
        )

        // 菜单按钮
        Box {
            // Placing this button and the DropdownMenu in one Box anchors the menu to the button's
            // position, so it opens at the right edge rather than at the row's start.
            IconButton(
                onClick = { menuExpanded.value = true },
                modifier = Modifier.size(40.dp)
            ) {
                Icon(Icons.Default.MoreVert, contentDescription = "更多操作", tint = Color.White)
            }

            // Arguments go by position, so their order must match NotebookMenuItems' parameter
            // list. That order differs from this function's own, for example scope comes fourth
            // here.
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false }
            ) {
                // 菜单项
                NotebookMenuItems(
                    notebook,
                    isExporting,
                    isLoading,
                    scope,
                    menuExpanded,
                    currentPage,
                    noteContent,
                    editorController,
                    userSession,
                    context,
                    exportDialogVisible,
                    exportPageIndex,
                    purchasedCount,
                    hasNextPage,
                    exportSelectedPages,
                    selectedExportPages,
                    ocrService,
                    isProcessingQueue,
                    errorMessage
                )
            }
        }
    }
}
