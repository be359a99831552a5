/*
 * Applies an in-progress drag to the camera in EditableCanvasViewModel.cameraFlow, with the effect
 * picked by the current SelectionMode: pan, rotate around a center point, or scale by distance
 * from it. Rotation and scaling work in steps, so angleState and scaleState must already hold the
 * previous pointer angle and distance, which GestureDetectorHandler seeds on press.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import app.editable.EditableCanvasViewModel
import app.editable.SelectionMode
import kotlin.math.atan2

class DragGestureHandler(
    private val transform: EditableCanvasViewModel,
    private val zoom: Float,
    private val gestureModeState: MutableState<SelectionMode>,
    private val pivot: Offset,
    private val scaleState: MutableState<Float>,
    private val angleState: MutableState<Float>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        when (gestureModeState.value) {
            // The screen delta is divided by zoom, which is fixed at construction: a 20 px drag at
            // zoom 2 moves the camera by 10.
            SelectionMode.MOVE -> {
                val cam = transform.cameraFlow.value
                transform.cameraFlow.value = cam.copy(
                    translateX = cam.translateX + dragAmount.x / zoom,
                    translateY = cam.translateY + dragAmount.y / zoom
                )
            }
            SelectionMode.ROTATE -> {
                val center = transform(transform, pivot)
                val currentAngle = atan2(
                    (change.position.y - center.y).toDouble(),
                    (change.position.x - center.x).toDouble()
                ).toFloat()
                // Wrapping keeps the step within about minus pi to pi when atan2 crosses its seam:
                // going from 3.0 to -3.0 gives a raw -6.0, which becomes about 0.28.
                var deltaAngle = currentAngle - angleState.value
                if (deltaAngle > Math.PI.toFloat()) deltaAngle -= (2 * Math.PI).toFloat()
                if (deltaAngle < -Math.PI.toFloat()) deltaAngle += (2 * Math.PI).toFloat()
                val cam = transform.cameraFlow.value
                transform.cameraFlow.value = cam.copy(rotateRad = cam.rotateRad + deltaAngle)
                angleState.value = currentAngle
            }
            SelectionMode.SCALE -> {
                val center = transform(transform, pivot)
                val currentDistance = (change.position - center).getDistance()
                // Clamping to 1 keeps the stored distance nonzero, since it becomes the divisor of
                // the next ratio.
                val displayDistance = if (currentDistance < 1f) 1f else currentDistance
                val ratio = displayDistance / scaleState.value
                // Ratios outside 0.8 to 1.25 are skipped as jumps, but the distance is still
                // stored afterwards, so the next move is measured from here; going from 100 to 110
                // scales by 1.1.
                if (ratio in 0.8f..1.25f) {
                    val cam = transform.cameraFlow.value
                    transform.cameraFlow.value = cam.copy(scaleFactor = cam.scaleFactor * ratio)
                }
                scaleState.value = displayDistance
            }
            else -> {}
        }
    }
}
