/*
 * Draws a 22 dp paste icon whose tint switches on the enabled flag captured at construction; the
 * icon is drawn either way, and only its color changes.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PasteIconComposable(private val enabled: Boolean) {
    @Composable
    operator fun invoke() {
        // Only the tint reacts to enabled; click handling is left to whatever wraps this icon.
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.ContentPaste,
            contentDescription = "粘贴",
            modifier = androidx.compose.ui.Modifier.size(22.dp),
            tint = Color(if (enabled) 0xFF388E3C else 0xFF757575),
        )
    }
}
