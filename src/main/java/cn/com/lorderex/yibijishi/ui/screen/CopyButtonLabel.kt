/*
 * Draws the inside of a copy button: a 16dp copy icon, a 4dp gap and a small text label, laid out
 * in the caller's row.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object CopyButtonLabel {
    @Composable
    fun RowScope.Content() {
        // The null content description keeps screen readers from announcing the icon, so they read
        // only the text label next to it.
        Icon(Icons.Default.ContentCopy, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("复制", fontSize = 12.sp)
    }
}
