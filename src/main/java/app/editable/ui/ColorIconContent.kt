/*
 * Draws a 22dp palette icon whose tint follows the color picker: the selected color while the
 * picker is active, otherwise a fixed grey.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ColorIconContent(val isColorPickerActive: Boolean, val selectedColor: Color) {

    @Composable
    fun Content() {
        Icon(
            Icons.Default.Palette, contentDescription = "改颜色",
            modifier = Modifier.size(22.dp),
            tint = if (isColorPickerActive) selectedColor else Color(0xFF757575)
        )
    }
}
