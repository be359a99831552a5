/*
 * Returns a composable row pairing a fixed grey label with a count shown bold, larger, and in a
 * caller-supplied colour.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * SpaceBetween on a full-width row pushes the label to the left edge and the count to the right,
 * both vertically centred.
 */
fun QuotaItemContent(count: Int, color: Color): @Composable () -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 18.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text = "OCR 识别次数", color = Color(0xFF424242), fontSize = 15.sp)
        // Zero or negative counts print unchanged, for example 0 or -1.
        Text(text = count.toString(), color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}
