/*
 * Draws the box-select icon at 22dp, blue when selected is true and grey when false. Because
 * selected is a plain Boolean fixed at construction, changing the tint needs a new instance.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SelectAllIconContent(
    private val selected: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Default.SelectAll, "框选",
            Modifier.size(22.dp),
            tint = Color(
                if (selected) 0xFF1976D2 else 0xFF757575
            ))
    }
}
