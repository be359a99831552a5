/*
 * Shows the pager position as a 1-based "current / total" row in white text followed by a small
 * arrow icon. It reads pagerState.currentPage and pageCount.value during composition, so it
 * recomposes when either changes. Click handling and the surrounding background come from the
 * caller.
 */
package app.editable.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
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

@Composable
fun PageIndicatorContent(
    pagerState: PagerState,
    pageCount: State<Int>
) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // currentPage is 0-based, so the first page shows "1".
        Text(
            text = "${pagerState.currentPage + 1}",
            fontSize = 17.sp, fontWeight = FontWeight.Bold,
            color = Color.White
        )
        // The separator and the arrow share a dimmer 0.55 alpha, so the current page number stands
        // out most.
        Text(
            text = "/",
            fontSize = 14.sp,
            color = Color.White.copy(alpha = 0.55f)
        )
        // The total comes from the caller's State, not from pagerState, so it shows whatever count
        // the caller keeps.
        Text(
            text = "${pageCount.value}",
            fontSize = 14.sp, fontWeight = FontWeight.Medium,
            color = Color.White.copy(alpha = 0.8f)
        )
        // The content description gives the icon an accessibility label.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "跳转",
            modifier = Modifier.size(14.dp),
            tint = Color.White.copy(alpha = 0.55f)
        )
    }
}
