/*
 * Supplies the medium-weight label text for a button laid out in a row.
 */
package app.pen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.PermissionRationaleButtonText() {
    Text(
        text = "我知道了",
        fontWeight = FontWeight.Medium
    )
}
