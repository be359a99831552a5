/*
 * Draws an editing overlay for three points: a closed dashed outline through them and a fourth
 * corner, then a round handle at each point. The fourth corner takes the touch x and the anchor y
 * and is mapped by contentToView with the stored transform, scale and offset, while the three
 * points are used as given. Each handle is a white disc with a coloured border, finished by a
 * HandleGlyph whose index 0, 1 or 2 matches its point. The handles are drawn after the outline, so
 * they cover it.
 */
package app.editable.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

internal class TriangleHandlesDrawer(
    private val pointA: Offset,
    private val pointB: Offset,
    private val pointC: Offset,
    private val touchPosition: Offset,
    private val anchorPosition: Offset,
    private val transformOffset: Offset,
    private val scaleX: Float,
    private val scaleY: Float,
    private val offsetX: Float,
    private val offsetY: Float,
    private val strokeWidth: Float,
    private val dashScale: Float,
    private val handleRadius: Float
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        // The Compose canvas exposes the Android canvas through nativeCanvas, so an
        // android.graphics.Path with a DashPathEffect can be drawn directly.
        val canvas = scope.drawContext.canvas
        // Corner built from the x of the touch position and the y of the anchor position
        val convertedTouch = contentToView(
            transformOffset, scaleX, scaleY, offsetX, offsetY, Offset(touchPosition.x, anchorPosition.y)
        )

        // Dashed outline through the three points and the mapped corner, drawn on the native canvas
        val path = android.graphics.Path().apply {
            moveTo(pointA.x, pointA.y)
            lineTo(pointB.x, pointB.y)
            lineTo(pointC.x, pointC.y)
            lineTo(convertedTouch.x, convertedTouch.y)
            close()
        }
        val dashPaint = android.graphics.Paint().apply {
            style = android.graphics.Paint.Style.STROKE
            color = android.graphics.Color.argb(200, 25, 118, 210)
            this.strokeWidth = this@TriangleHandlesDrawer.strokeWidth
            // The dash and gap lengths are divided by dashScale; for example, dashScale 2 gives
            // 5-pixel dashes and 2.5-pixel gaps.
            pathEffect = android.graphics.DashPathEffect(
                floatArrayOf(10f / dashScale, 5f / dashScale),
                0f
            )
            isAntiAlias = true
        }
        canvas.nativeCanvas.drawPath(path, dashPaint)

        // Draw order decides overlap: where handles meet, C covers B and B covers A.
        drawHandle(scope, handleRadius, strokeWidth, pointA, android.graphics.Color.argb(255, 25, 118, 210), HandleGlyph(strokeWidth, 0))
        drawHandle(scope, handleRadius, strokeWidth, pointB, android.graphics.Color.argb(255, 46, 125, 50), HandleGlyph(strokeWidth, 1))
        drawHandle(scope, handleRadius, strokeWidth, pointC, android.graphics.Color.argb(255, 183, 28, 28), HandleGlyph(strokeWidth, 2))
    }

    companion object {
        /**
         * The border is drawn at the same radius as the fill and is centred on the edge, so the
         * stroke, 1.5 times strokeWidth wide, overlaps half of its width onto the white disc.
         */
        fun drawHandle(
            scope: DrawScope,
            radius: Float,
            strokeWidth: Float,
            handlePosition: Offset,
            color: Int,
            drawClass: Function3<DrawScope, Offset, Float, Unit>
        ) {
            // White fill
            scope.drawCircle(
                color = Color.White,
                radius = radius,
                center = handlePosition
            )
            // Draw solid border
            scope.drawCircle(
                color = Color(color),
                radius = radius,
                center = handlePosition,
                style = androidx.compose.ui.graphics.drawscope.Stroke(width = 1.5f * strokeWidth)
            )
            // The glyph is drawn last, on top of both circles, and receives the handle centre and
            // radius.
            drawClass(scope, handlePosition, radius)
        }
    }
}
