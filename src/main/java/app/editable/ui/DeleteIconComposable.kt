/*
 * Draws a 22 dp delete icon tinted by the selected flag, which is fixed at construction, so
 * changing the color needs a new instance.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class DeleteIconComposable(private val selected: Boolean) {
    @Composable
    operator fun invoke() {
        // Both tint literals are opaque ARGB values, with FF as the alpha byte.
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "删除选中",
            modifier = androidx.compose.ui.Modifier.size(22.dp),
            tint = Color(if (selected) 0xFFD32F2F else 0xFF757575),
        )
    }
}
