/*
 * Draws the move/transform toolbar icon, tinted blue while mode holds TRANSFORM and grey
 * otherwise.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenWith
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.editable.CanvasMode

internal class MoveIconContent(
    private val mode: State<CanvasMode>
) : Function2<Composer, Int, Unit> {
    /**
     * Calls the composable content lambda as a plain function that takes the given Composer and
     * flags. The cast lets it be driven from this non-composable invoke.
     */
    override fun invoke(p1: Composer, p2: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(p1, p2)
    }

    /**
     * Reading mode.value inside the lambda ties the tint to that State.
     */
    private val content: @Composable () -> Unit = {
        Icon( Icons.Default.OpenWith,
            "移动/变换", Modifier.size(22.dp),
            tint =
                Color(if (mode.value == CanvasMode.TRANSFORM) 0xFF1976D2 else 0xFF757575)
        )
    }
}
