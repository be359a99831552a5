/*
 * Draws a 22 dp undo icon whose tint follows a Compose State, so it recolors without rebuilding
 * the object.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class UndoIconComposable(private val canUndo: State<Boolean>) {
    @Composable
    operator fun invoke() {
        val c = colorPalette
        // Reading canUndo.value here subscribes this scope, so a change to the state recomposes
        // the icon with the matching tint.
        androidx.compose.material3.Icon(
            imageVector = Icons.AutoMirrored.Filled.Undo,
            contentDescription = "撤销",
            modifier = androidx.compose.ui.Modifier.size(22.dp),
            tint = Color(if (canUndo.value) 0xFF1976D2 else 0xFF757575),
        )
    }
}
