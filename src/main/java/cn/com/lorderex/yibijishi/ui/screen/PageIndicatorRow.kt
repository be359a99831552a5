/*
 * Draws the page indicator as one row: the pager position over the page count, a small dot, the
 * printed page number of the current page and an arrow. It reads three states, so the row
 * recomposes when the pager moves, when the page list changes or when the current-page index
 * changes. The left number comes from the pager itself. The printed number comes from the separate
 * current-page state plus the notebook's page offset.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.notebook.model.Notebook

// 页码指示器的行内容：当前页 / 总页数，以及实际页号和跳转箭头
class PageIndicatorRow(
    private val pagerState: PagerState,
    private val notebook: Notebook,
    private val pageListState: State<List<Int>>,
    private val currentPageState: State<Int>,
) {

    @Composable
    fun invoke() {
        // The total after the slash is the length of the page list, so an empty list shows 0.
        val pageCount = pageListState.value.size
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // currentPage is zero-based, so the first page shows 1.
            val pageRunsText = (pagerState.currentPage + 1).toString()
            Text(
                text = pageRunsText,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "/",
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 14.sp
            )
            val pageCountText = pageCount.toString()
            Text(
                text = pageCountText,
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // A 3dp circular separator; RoundedCornerShape(50) rounds each corner by half the
            // side.
            val dotBoxModifier = Modifier
                .size(3.dp)
                .background(
                    color = Color.White.copy(alpha = 0.35f),
                    shape = RoundedCornerShape(50)
                )
            Box(modifier = dotBoxModifier)
            val currentPageIndex = currentPageState.value
            // Adds the notebook offset to the index and clamps negative sums to 0. For example,
            // offset -2 and index 1 give -1, shown as P0, while offset 10 and index 3 give P13.
            val pageNum = notebook.pageStartOffset + currentPageIndex
            val realPageNum = maxOf(0, pageNum)
            val realPageText = "P$realPageNum"
            Text(
                text = realPageText,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 11.sp
            )
            // The arrow is auto-mirrored, so it flips in right-to-left layouts; accessibility
            // services read its content description.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = "点击跳转",
                modifier = Modifier.size(14.dp),
                tint = Color.White.copy(alpha = 0.55f)
            )
        }
    }
}
