/*
 * Installs tap detection on a pager page only while that page is current and the canvas mode is
 * SELECT or TRANSFORM. A tap then sets the view model to VIEW through DispatchLambda kind 0. The
 * conditions are read once when the handler starts, so if they fail it returns without listening
 * for taps.
 */
package app.editable.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel

internal class PagerTapHandler(@JvmField val pageIndex: Int, @JvmField val pagerState: PagerState, @JvmField val modeState: State<CanvasMode>, @JvmField val editorController: EditableCanvasViewModel) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        val page = pageIndex
        if (page == pagerState.currentPage) {
            if (modeState.value == CanvasMode.SELECT || modeState.value == CanvasMode.TRANSFORM) {
                detectTapGestures(onTap = DispatchLambda(editorController, 0) as (Offset) -> Unit)
            }
        }
    }
}
