/*
 * Builds a private label row that pairs a blue book icon with bold 16sp text.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun JumpPageLabelContent() {
    // Vertical centering lines the 20dp icon up with the taller text line, and spacedBy puts 8dp
    // between them.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null content description marks the icon as decorative, so accessibility services read
        // only the text beside it.
        Icon(Icons.AutoMirrored.Filled.MenuBook, null, modifier = Modifier.size(20.dp), tint = Color(0xFF1976D2))
        Text("跳转页面", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
