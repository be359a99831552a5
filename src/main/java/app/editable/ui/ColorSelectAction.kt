/*
 * Binds one Color to the selection callback, so a tap handler can fire it with no arguments.
 */
package app.editable.ui

import androidx.compose.ui.graphics.Color

internal class ColorSelectAction(
    private val onColorSelected: Function1<Color, Unit>,
    private val colorValue: Color
) : Function0<Unit> {
    override fun invoke() {
        onColorSelected(colorValue)
    }
}
