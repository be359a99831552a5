/*
 * Draws a handle icon centred on a point, choosing one of three shapes from an integer code and
 * stroking it at 1.2 times sw. The class itself is a function of draw scope, centre and radius, so
 * it can be passed where such a lambda is expected. invoke is the only entry point and hands off
 * to one private drawer. Every drawer scales its geometry from r, so the icon grows with the
 * handle radius.
 */
package app.editable.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas

/**
 * 手柄绘制 - 三种手柄形状
 */
class HandleDrawer(
    @JvmField val sw: Float,
    @JvmField val shape: Int
) : (DrawScope, Offset, Float) -> Unit {

    override fun invoke(scope: DrawScope, center: Offset, r: Float) {
        // Shape 0 draws the four-way arrow and 1 draws the open arc with an arrowhead. Any other
        // value, including a negative one, draws the diagonal double-ended arrow.
        when (shape) {
            0 -> drawSpade(scope, center, r)
            1 -> drawDroplet(scope, center, r)
            else -> drawCircleHandle(scope, center, r)
        }
    }

    private fun drawSpade(scope: DrawScope, c: Offset, r: Float) {
        val color = Color(0xFF1976D2)
        // Arms end 1.6·sz = 0.672r from the centre, so for r = 20 (sz = 8.4) the cross spans
        // ±13.44 and stays inside the radius.
        val sz = r * 0.42f
        val p = Path().apply {
            val cx = c.x; val cy = c.y
            // 上下箭头
            moveTo(cx, cy - sz * 1.6f); lineTo(cx - sz * 0.5f, cy - sz * 0.9f)
            moveTo(cx, cy - sz * 1.6f); lineTo(cx + sz * 0.5f, cy - sz * 0.9f)
            moveTo(cx, cy + sz * 1.6f); lineTo(cx - sz * 0.5f, cy + sz * 0.9f)
            moveTo(cx, cy + sz * 1.6f); lineTo(cx + sz * 0.5f, cy + sz * 0.9f)
            // 左右箭头
            moveTo(cx - sz * 1.6f, cy); lineTo(cx - sz * 0.9f, cy - sz * 0.5f)
            moveTo(cx - sz * 1.6f, cy); lineTo(cx - sz * 0.9f, cy + sz * 0.5f)
            moveTo(cx + sz * 1.6f, cy); lineTo(cx + sz * 0.9f, cy - sz * 0.5f)
            moveTo(cx + sz * 1.6f, cy); lineTo(cx + sz * 0.9f, cy + sz * 0.5f)
            // 十字中心线
            moveTo(cx - sz * 1.6f, cy); lineTo(cx + sz * 1.6f, cy)
            moveTo(cx, cy - sz * 1.6f); lineTo(cx, cy + sz * 1.6f)
        }
        scope.drawPath(
            path = p,
            color = color,
            style = Stroke(width = sw * 1.2f)
        )
    }

    private fun drawDroplet(scope: DrawScope, c: Offset, r: Float) {
        // The arc's bounding box is 2·sz = r wide, so the arc fills the inner half of the handle.
        val sz = r * 0.5f
        val canvas = scope.drawContext.canvas
        val paint = android.graphics.Paint().apply {
            style = android.graphics.Paint.Style.STROKE
            strokeWidth = sw * 1.2f
            this.color = android.graphics.Color.argb(255, 46, 125, 50)
            isAntiAlias = true
            strokeCap = android.graphics.Paint.Cap.ROUND
        }
        // Angles run clockwise from the 3 o'clock direction. Starting at -60 and sweeping 300
        // leaves a 60 degree gap at the top, between -120 and -60.
        canvas.nativeCanvas.drawArc(
            android.graphics.RectF(c.x - sz, c.y - sz, c.x + sz, c.y + sz),
            -60f, 300f, false, paint
        )
        // Anchors the arrowhead on the top edge of the bounding box, half of sz right of centre.
        // That is next to where the arc ends at -60 degrees (x = cx + 0.5·sz).
        val tip = Offset(c.x + sz * 0.5f, c.y - sz)
        // The same paint switches to FILL only after drawArc has run, which keeps the arc stroked.
        // Moving this line earlier would fill the arc instead.
        paint.style = android.graphics.Paint.Style.FILL
        val tri = android.graphics.Path().apply {
            moveTo(tip.x, tip.y - sz * 0.4f)
            lineTo(tip.x + sz * 0.5f, tip.y + sz * 0.2f)
            lineTo(tip.x - sz * 0.2f, tip.y + sz * 0.2f)
            close()
        }
        canvas.nativeCanvas.drawPath(tri, paint)
    }

    private fun drawCircleHandle(scope: DrawScope, c: Offset, r: Float) {
        val p = Path().apply {
            val cx = c.x; val cy = c.y
            // For r = 20, sz = 8.4: the diagonal runs between ±9.24 on both axes. Each corner tick
            // is 0.8·sz = 6.72 long and ends at ±2.52.
            val sz = r * 0.42f
            // Draws the main diagonal from top-left to bottom-right. Each later moveTo returns to
            // one end of the diagonal, so the short strokes form open corner marks there.
            moveTo(cx - sz * 1.1f, cy - sz * 1.1f)
            lineTo(cx + sz * 1.1f, cy + sz * 1.1f)
            moveTo(cx - sz * 1.1f, cy - sz * 1.1f)
            lineTo(cx - sz * 0.3f, cy - sz * 1.1f)
            moveTo(cx - sz * 1.1f, cy - sz * 1.1f)
            lineTo(cx - sz * 1.1f, cy - sz * 0.3f)
            moveTo(cx + sz * 1.1f, cy + sz * 1.1f)
            lineTo(cx + sz * 0.3f, cy + sz * 1.1f)
            moveTo(cx + sz * 1.1f, cy + sz * 1.1f)
            lineTo(cx + sz * 1.1f, cy + sz * 0.3f)
        }
        val color = Color(0xFFB71C1C)
        scope.drawPath(
            path = p,
            color = color,
            style = Stroke(width = sw * 1.2f)
        )
    }
}
