/*
 * Paints two faint circles in the link color, partly off-screen, as a backdrop: a larger one near
 * the top-right corner and a smaller one at the lower left.
 */
package app.auth.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import x0.linkColor

internal val BackgroundCircles: DrawScope.() -> Unit = {
    drawCircle(
        color = linkColor.copy(alpha = 0.06f),
        radius = 280.dp.toPx(),
        center = Offset(x = size.width * 0.85f, y = -60.dp.toPx()),
    )
    drawCircle(
        color = linkColor.copy(alpha = 0.04f),
        radius = 200.dp.toPx(),
        center = Offset(x = -60.dp.toPx(), y = size.height * 0.75f),
    )
}
