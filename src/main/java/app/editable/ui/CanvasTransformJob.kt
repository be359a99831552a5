package app.editable.ui

import app.editable.EditableCanvasViewModel
import app.editable.StrokeSaver
import app.editable.StrokeTransformer
import app.editable.TransformParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Commits the camera of a handle drag: applies [transform] (scale and rotation about its pivot,
 * then the shift, all in page units) to the strokes in [selectedIds], resets the camera and
 * saves the page.
 */
class CanvasTransformJob(
    private val transform: TransformParams,
    private val viewModel: EditableCanvasViewModel,
    private val selectedIds: Set<Long>,
) {
    suspend operator fun invoke() {
        viewModel.pushUndoState()
        val out = withContext(
            Dispatchers.Default,
            StrokeTransformer(
                viewModel,
                selectedIds,
                transform.pivotPhysX.toDouble(),
                transform.pivotPhysY.toDouble(),
                transform.scaleFactor.toDouble(),
                transform.scaleFactor.toDouble(),
                transform.rotateRad.toDouble(),
                transform.translateX.toDouble(),
                transform.translateY.toDouble(),
            )
        )
        viewModel.strokesFlow.value = out
        viewModel.cameraFlow.value = TransformParams(0f, 0f, 0x30)
        coroutineScope { StrokeSaver(viewModel, out, 3).invoke(this) }
    }
}
