/*
 * Renders a colour picker body: a header row with a swatch of currentColor, then the palette laid
 * out as a grid of tappable swatches, four per row. Each swatch's colour is converted with
 * colorToArgb to an Int and compared with selectedColor, which picks the thicker blue border and a
 * check mark. Tapping any swatch passes that swatch's Color to onColorSelected. The class holds no
 * state of its own, so every call to invoke redraws entirely from the constructor values.
 */
package app.editable.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ColorPickerContent(
    private val currentColor: Color,
    private val selectedColor: Int,
    private val onColorSelected: Function1<Color, Unit>,
    // Accepted but not used by this content.
    changed: Int,
    private val checkedColor: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Text("当前颜色", color = Color(0xFF757575), fontSize = 13.sp)
                Box(modifier = Modifier
                    .size(28.dp)
                    .background(currentColor, RoundedCornerShape(6.dp))
                    .border(1.dp, Color(0xFFBDBDBD), RoundedCornerShape(6.dp)))
            }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // chunked(4) splits the palette into rows of at most four, so ten colours give
                // rows of 4, 4 and 2.
                colorPalette.chunked(4).forEach { row ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                        // Palette entries are destructured as pairs, and only the second
                        // component, the Color, is used.
                        row.forEach { (_, color) ->
                            val argb = colorToArgb(color).toInt()
                            // A swatch is marked only on exact equality, so two palette entries
                            // with the same value would both show as selected.
                            val selected = argb == selectedColor
                            Box(
                                modifier = Modifier
                                    .size(44.dp)
                                    .background(color, RoundedCornerShape(8.dp))
                                    .border(
                                        if (selected) 3.dp else 1.dp,
                                        if (selected) Color(0xFF1976D2) else Color(0xFFBDBDBD),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .clickable { onColorSelected(color) },
                                contentAlignment = Alignment.Center) {
                                if (selected) {
                                    Icon(Icons.Default.Check, null, Modifier.size(20.dp),
                                        tint = if (colorToArgb(color).toInt() == checkedColor) Color.Black else Color.White)
                                }
                            }
                        }
                        // Pads a short last row with empty 44dp spacers so its swatches keep the
                        // same column positions. With ten colours, the last row holds two swatches
                        // and gets two spacers.
                        repeat(4 - row.size) { Spacer(Modifier.size(44.dp)) }
                    }
                }
            }
        }
    }
}
