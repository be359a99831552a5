/*
 * Lays out a one-line support hint followed by a small open-in-new icon. Both use one shared
 * colour, with 16 dp horizontal and 12 dp vertical padding.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 额度申请提示行，引导用户通过邮箱申请更多额度
 */
@Composable
fun QuotaSupportRow() {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text all the width the icon does not need, so a long hint wraps
        // instead of pushing the icon past the end of the row.
        Text(
            text = "如需申请更多配额，请联系support@mail.example",
            modifier = Modifier.weight(1f),
            color = Color(0xFF1565C0),
            fontSize = 13.sp
        )
        // The icon keeps a fixed 18 dp size beside the weighted text and carries its own content
        // description for accessibility.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.OpenInNew,
            contentDescription = "前往问卷",
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF1565C0)
        )
    }
}
