/*
 * Renders the permission rationale heading as bold 18 sp text in a fixed dark color rather than a
 * theme color.
 */
package app.pen.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun PermissionRationaleTitle() {
    Text(
        text = "权限申请说明",
        color = Color(0xFF1C1B1F),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
