/*
 * Lays out a title bar with a back button, the document title and a menu button that opens a
 * dropdown. The menu's open state lives in the caller's menuExpanded, and every item's click first
 * sets it to false. The previous and next items do not scroll the pager themselves. They only
 * write a target index into pageRequest, leaving the caller to act on it. While loading is true,
 * the menu button and every item except the third are disabled.
 */
package app.editable.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import kotlinx.coroutines.CoroutineScope

@Composable
private fun DocTitleBar(
    onBack: () -> Unit,
    doc: EditableDoc,
    menuExpanded: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    pagerState: PagerState,
    currentPage: State<Int>,
    pageRequest: MutableState<Int?>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onBack,
            modifier = Modifier.size(40.dp)
        ) {
            Text("←", color = Color.White, fontSize = 20.sp)
        }

        Text(
            text = doc.title,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        // The Box gives the DropdownMenu an anchor, so it opens at the menu button.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(
                onClick = { menuExpanded.value = true },
                modifier = Modifier.size(40.dp),
                enabled = !loading.value
            ) {
                Text("≡", color = Color.White, fontSize = 20.sp)
            }

            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false },
                modifier = Modifier.background(Color.White)
            ) {
                // Like insert and delete below, this item only closes the menu.
                DropdownMenuItem(
                    text = { Text("分享") },
                    onClick = {
                        menuExpanded.value = false
                    },
                    enabled = !loading.value
                )
                DropdownMenuItem(
                    text = { Text("插入") },
                    onClick = {
                        menuExpanded.value = false
                    },
                    enabled = !loading.value
                )
                // This item passes no enabled argument, so it stays clickable during loading.
                DropdownMenuItem(
                    text = { Text("选取") },
                    onClick = {
                        menuExpanded.value = false
                    }
                )
                DropdownMenuItem(
                    text = { Text("上页") },
                    onClick = {
                        menuExpanded.value = false
                        val pageIndex = pagerState.currentPage
                        if (pageIndex > 0) {
                            // Only the target index is stored; the caller is expected to observe
                            // pageRequest and perform the move.
                            pageRequest.value = pageIndex - 1
                        }
                    },
                    enabled = !loading.value
                )
                DropdownMenuItem(
                    text = { Text("下页") },
                    onClick = {
                        menuExpanded.value = false
                        val pageIndex = pagerState.currentPage
                        if (pageIndex + 1 < pagerState.pageCount) {
                            pageRequest.value = pageIndex + 1
                        }
                    },
                    enabled = !loading.value
                )
                DropdownMenuItem(
                    text = { Text("删除") },
                    onClick = {
                        menuExpanded.value = false
                    },
                    enabled = !loading.value
                )
            }
        }
    }
}
