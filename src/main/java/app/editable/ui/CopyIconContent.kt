/*
 * Draws the copy icon at 22 dp as a button's content, picking its tint from enabled alone; it
 * holds no click logic, so the enclosing button decides whether taps do anything.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class CopyIconContent(
    private val enabled: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "复制",
            modifier = Modifier.size(22.dp),
            tint = Color(if (enabled) 0xFF1976D2 else 0xFF757575)
        )
    }
}
