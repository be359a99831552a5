/*
 * Runs on press to pick which handle the pointer hit, if any, and stores the result in
 * gestureMode. It then seeds the state that DragGestureHandler reads: the starting pointer angle
 * for rotation, or the starting distance for scaling. Both are measured around the point transform
 * returns for pivot, so the first drag step compares against the press point.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.editable.EditableCanvasViewModel
import app.editable.SelectionMode
import kotlin.math.atan2

class GestureDetectorHandler(
    private val touchRadius: Float,
    private val moveHandle: Offset,
    private val rotateHandle: Offset,
    private val scaleHandle: Offset,
    private val gestureMode: MutableState<SelectionMode>,
    private val transform: EditableCanvasViewModel,
    private val pivot: Offset,
    private val angle: MutableState<Float>,
    private val scaleFactor: MutableState<Float>,
) : (Offset) -> Unit {
    override fun invoke(point: Offset) {
            // A hit counts within 2.2 times the touch radius, so a radius of 20 accepts points
            // closer than 44.
            val hitThreshold = touchRadius * 2.2f
            val distToMove = (point - moveHandle).getDistance()
            val distToRotate = (point - rotateHandle).getDistance()
            val distToScale = (point - scaleHandle).getDistance()
            // The checks run in order, so where handles overlap, move wins over rotate and rotate
            // wins over scale.
            val newMode = when {
                distToMove < hitThreshold -> SelectionMode.MOVE
                distToRotate < hitThreshold -> SelectionMode.ROTATE
                distToScale < hitThreshold -> SelectionMode.SCALE
                else -> SelectionMode.NONE
            }
            gestureMode.value = newMode

            // 手势初始化
            when (gestureMode.value) {
                SelectionMode.ROTATE -> {
                    val center = transform(transform, pivot)
                    angle.value = atan2(
                        (point.y - center.y).toDouble(),
                        (point.x - center.x).toDouble()
                    ).toFloat()
                }
                SelectionMode.SCALE -> {
                    val center = transform(transform, pivot)
                    val dist = (point - center).getDistance()
                    // Distances under 1 are raised to 1, matching the clamp on the drag side so
                    // its later ratio never divides by zero.
                    scaleFactor.value = if (dist < 1f) 1f else dist
                }
                else -> {}
            }
        }
    }
