/*
 * Draws one pen row, with the pen's mac and UID stacked on the left and a red outlined 解绑 button
 * on the right. The button only forwards the tap to onClick. The row holds no state of its own, so
 * the caller decides what the tap does and must recompose with a new list to remove the row.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.http.model.PenInfo

/**
 * 笔列表项。
 */
@Composable
private fun PenListItem(
    penInfo: PenInfo,
    onClick: () -> Unit
) {
    // SpaceBetween puts the text column at the start edge and the button at the end edge, leaving
    // any free width between them, while CenterVertically lines the button up with the middle of
    // the two text lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The mac string is shown as given, darker and larger than the UID line beneath it.
            Text(
                text = penInfo.mac,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF1A1A1A)
            )
            Text(
                text = "UID: ${penInfo.uid}",
                fontSize = 12.sp,
                color = Color(0xFF9E9E9E)
            )
        }
        // The default enabled border is copied with only its brush replaced, so its width stays
        // the default while the stroke matches the red content colour.
        OutlinedButton(
            onClick = onClick,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Color(0xFFD32F2F)
            ),
            border = ButtonDefaults.outlinedButtonBorder(enabled = true).copy(brush = SolidColor(Color(0xFFD32F2F))),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
        ) {
            Text("解绑")
        }
    }
}
