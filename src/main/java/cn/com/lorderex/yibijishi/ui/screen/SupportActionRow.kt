/*
 * Draws one support row of the About page: a round coloured badge holding the icon, followed by a
 * two-line text column, all centred vertically.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A support row of the About page: the icon in a round [iconBg] badge, then [title] over
 * [subtitle].
 */
@Composable
fun SupportActionRow(icon: ImageVector, iconBg: Color, iconTint: Color, title: String, subtitle: String) {
    // fillMaxSize makes the row fill whatever space the caller gives it, so the caller decides the
    // row's height. The content is inset 20dp on each side, with 12dp between the badge and the
    // text.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(32.dp).background(iconBg, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // An 18dp icon centred in the 32dp badge leaves 7dp of colour around it. The null
            // content description leaves the icon out of accessibility, so the title text carries
            // the meaning.
            Icon(icon, null, modifier = Modifier.size(18.dp), tint = iconTint)
        }
        Column {
            Text(title, color = Color(0xFF1A1A1A), fontSize = 15.sp)
            Text(subtitle, color = Color(0xFF9E9E9E), fontSize = 12.sp)
        }
    }
}
