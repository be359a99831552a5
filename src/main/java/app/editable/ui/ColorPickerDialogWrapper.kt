/*
 * Wraps a ColorPickerDialog call as a (Composer, Int) function, so the dialog can be invoked again
 * later with the colour, callbacks and flags captured at construction.
 */
package app.editable.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

internal class ColorPickerDialogWrapper(
    private val color: Color,
    private val onColorSelected: Function1<Color, Unit>,
    private val onDismiss: Function0<Unit>,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming Int is ignored. The stored flags, with bit 0 set and passed through
        // updateChangedFlags, are used instead.
        ColorPickerDialog(
            color,
            onColorSelected, onDismiss,
            p1, updateChangedFlags(changedFlags or 1)
        )
    }
}
