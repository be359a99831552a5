/*
 * Paints one canvas frame in three passes: the background bitmap or plain white, then every stroke
 * path, then the selection rectangle. Each State is read inside invoke, so every redraw sees the
 * current strokes, selection, tool mode and live transform. In TRANSFORM mode, selected strokes
 * are drawn through the pending translate, scale and rotate.
 */
package app.editable.ui

import android.graphics.Rect
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel
import app.editable.TransformParams

class CanvasDrawLambda(
    private val background: android.graphics.Bitmap?,
    private val viewModel: EditableCanvasViewModel,
    private val transformState: State<TransformParams>,
    private val strokes: State<List<cn.com.lorderex.yibijishi.editable.model.EditableStroke>>,
    private val pathMap: Map<Long, Path>,
    private val selectedIds: State<Set<Long>>,
    private val toolState: State<CanvasMode>,
    private val selectionRect: State<androidx.compose.ui.geometry.Rect?>,
    private val fillPaint: android.graphics.Paint,
    private val borderPaint: android.graphics.Paint,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        // The whole bitmap is mapped onto the full canvas size, so a bitmap whose aspect ratio
        // differs from the canvas is stretched, not cropped.
        background?.let { bitmap ->
            scope.drawContext.canvas.nativeCanvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                android.graphics.RectF(0f, 0f, scope.size.width, scope.size.height),
                null,
            )
        } ?: scope.drawRect(Color.White, size = scope.size)

        val liveTransform = transformState.value
        // The pivot is stored in the transform's own coordinates and converted through
        // toPhysicalPoint. Scale and rotation then both turn about this single converted point.
        val pivotScreen = viewModel.toPhysicalPoint(liveTransform.pivotPhysX, liveTransform.pivotPhysY)
        val pivotX = pivotScreen.first
        val pivotY = pivotScreen.second
        // This is the drawn length of one unit along x, taken as a difference so any offset in the
        // mapping cancels out. Example: if 0 maps to 40 and 1 maps to 42.5, sPhys is 2.5, and a
        // translateX of 10 moves the strokes 25.
        val sPhys = viewModel.toPhysicalPoint(1f, 0f).first - viewModel.toPhysicalPoint(0f, 0f).first

        strokes.value.forEach { stroke ->
            val path = pathMap[stroke.id] ?: return@forEach
            val selected = selectedIds.value.contains(stroke.id)
            if (toolState.value == CanvasMode.TRANSFORM && selected) {
                val pivot = Offset(pivotX, pivotY)
                val angle = Math.toDegrees(liveTransform.rotateRad.toDouble()).toFloat()
                // The transform is scoped to this block, so unselected strokes and the later
                // selection rectangle are drawn untransformed.
                scope.withTransform({
                    translate(liveTransform.translateX * sPhys, liveTransform.translateY * sPhys)
                    scale(liveTransform.scaleFactor, liveTransform.scaleFactor, pivot)
                    rotate(angle, pivot)
                }) {
                    drawPath(path, Color(stroke.color))
                }
            } else {
                // Outside TRANSFORM, a selected stroke is drawn in its own colour and then gets a
                // translucent blue copy over it.
                scope.drawPath(path, Color(stroke.color))
                if (toolState.value != CanvasMode.TRANSFORM && selected) {
                    scope.drawPath(path, Color(0x661976D2))
                }
            }
        }

        // The selection rectangle is hidden in TRANSFORM mode. Otherwise a non-null rect is drawn
        // fill first, so the border stays on top.
        if (toolState.value != CanvasMode.TRANSFORM) {
            selectionRect.value?.let { rect ->
                val nativeRect = android.graphics.RectF(rect.left, rect.top, rect.right, rect.bottom)
                scope.drawContext.canvas.nativeCanvas.drawRect(nativeRect, fillPaint)
                scope.drawContext.canvas.nativeCanvas.drawRect(nativeRect, borderPaint)
            }
        }
    }
}
