/*
 * Wraps one of two composable calls in a single function object. The text constructor sets kind 0,
 * which renders editablePageCanvas. The FloatArray constructor sets kind 1, which renders
 * transformHandleOverlay. In invoke the Any content is cast back to the type its kind was built
 * with.
 */
package app.editable.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.editable.EditableCanvasViewModel

class ComposeCallLambda private constructor(
    private val kind: Int,
    private val viewModel: EditableCanvasViewModel,
    private val size: Float,
    private val modifier: Modifier,
    private val flags: Int,
    private val content: Any,
) : @Composable (Composer, Int) -> Unit {

    constructor(viewModel: EditableCanvasViewModel, text: String, size: Float, modifier: Modifier, flags: Int) :
        this(0, viewModel, size, modifier, flags, text)

    constructor(points: FloatArray, viewModel: EditableCanvasViewModel, size: Float, modifier: Modifier, flags: Int) :
        this(1, viewModel, size, modifier, flags, points)

    @Composable
    override fun invoke(p0: Composer?, p1: Int) {
        // Any kind other than 0 takes the overlay branch. The casts hold only because each public
        // constructor pairs its kind with the matching content type.
        when (kind) {
            0 -> editablePageCanvas(
                 viewModel,
                 content as String,
                 size,
                 modifier
            )

            else -> transformHandleOverlay(
                 content as FloatArray,
                 viewModel,
                 size,
                 modifier
            )
        }
    }
}
