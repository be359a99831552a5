/*
 * Draws a 16 dp down-arrow icon with a single fixed tint and a spoken label; it holds no state, so
 * every caller can share one instance.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class MoreIconComposable {
    @Composable
    operator fun invoke() {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = "更多",
            modifier = androidx.compose.ui.Modifier.size(16.dp),
            tint = Color(0xFF1976D2),
        )
    }

    companion object {
        /**
         * JvmField exposes the shared instance as a plain static field.
         */
        @JvmField
        internal val instance = MoreIconComposable()
    }
}
