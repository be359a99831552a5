/*
 * Builds a page-jump panel for a pager: a hint giving the valid range, a digits-only field, and
 * links to the first and last page. pageInput holds the typed text, pageJumpState records the
 * chosen 1-based page, and pagerState is moved by coroutines launched in the supplied scope. Every
 * jump sets pageJumpState, launches the scroll, then clears pageInput. Pages are entered 1-based
 * while the pager is 0-based, so each path subtracts one before scrolling.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * pageInput and pageJumpState are passed in by the caller, so their values outlive this panel and
 * can be read outside it.
 */
internal class PageNavigationRowLambda(
    private val pageCount: Int,
    private val pagerState: PagerState,
    private val pageInput: MutableState<String>,
    private val pageJumpState: MutableState<Int>,
    private val scope: CoroutineScope,
) {
    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "输入逻辑页码（1 ~ $pageCount）",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // 跳转输入框：宽大、无标签、大字
            OutlinedTextField(
                value = pageInput.value,
                onValueChange = { value ->
                    // 只允许数字
                    if (value.all { it.isDigit() }) {
                        // A rejected edit keeps the old text, so pasting 12a changes nothing; an
                        // empty string passes all() and is accepted, which lets the field be
                        // cleared.
                        pageInput.value = value
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                placeholder = { Text("${pagerState.currentPage + 1}") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Go
                ),
                keyboardActions = KeyboardActions(onGo = {
                    val page = pageInput.value.toIntOrNull()
                    if (page != null && page in 1..pageCount) {
                        // Go acts only on a parsed value in 1..pageCount: with pageCount 10, input
                        // 0, 11 or blank does nothing and keeps the text. Digit strings too long
                        // for Int make toIntOrNull return null and are ignored the same way.
                        pageJumpState.value = page
                        scope.launch {
                            // Input 5 animates to pager index 4; the scroll runs in scope, so this
                            // handler returns before it finishes.
                            pagerState.animateScrollToPage(page - 1)
                        }
                        // Clearing the field brings back the placeholder, which shows currentPage
                        // + 1 as the scroll moves.
                        pageInput.value = ""
                    }
                }),
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
            // 快速跳转链接
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "第一页",
                    color = Color(0xFF1976D2),
                    fontSize = 12.sp,
                    modifier = Modifier.clickable {
                        // Unlike Go, the quick links jump without animation; 1 - 1 is pager index
                        // 0.
                        pageJumpState.value = 1
                        scope.launch {
                            pagerState.scrollToPage(1 - 1)
                        }
                        pageInput.value = ""
                    }
                )
                Text(
                    text = "最后一页",
                    color = Color(0xFF1976D2),
                    fontSize = 12.sp,
                    modifier = Modifier.clickable {
                        pageJumpState.value = pageCount
                        scope.launch {
                            // With pageCount 10 this scrolls to index 9, which assumes pagerState
                            // holds pageCount pages.
                            pagerState.scrollToPage(pageCount - 1)
                        }
                        pageInput.value = ""
                    }
                )
            }
        }
    }
}
