/*
 * Draws the redo icon at 22dp, blue while enabled holds true and grey otherwise. Because
 * enabled.value is read inside invoke, the tint follows that State whenever the flag changes.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class RedoIconContent(
    private val enabled: State<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.AutoMirrored.Filled.Redo, "重做",
            Modifier.size(22.dp),
            tint = Color(if (enabled.value) 0xFF1976D2 else 0xFF757575))
    }
}
