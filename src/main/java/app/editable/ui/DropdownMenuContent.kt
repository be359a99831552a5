/*
 * Renders a card with a 1-based page label and a zoom percentage; only pageCount, selected and
 * penZoom are read.
 */
package app.editable.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.canvas.CanvasViewModel

/** Floating panel of the pen canvas: the page shown and the zoom. */
@Composable
fun DropdownMenuContent(
    pageCount: State<*>,
    selected: State<*>,
    penZoom: State<*>,
    selectedColor: State<*>,
    selectedPenWidth: State<*>,
    isEraser: State<*>,
    canUndo: State<*>,
    viewModel: CanvasViewModel
) {
    Card {
        Column(Modifier.padding(12.dp)) {
            // A non-Int selection shows as page 1.
            Text("第 ${(selected.value as? Int ?: 0) + 1} / ${pageCount.value} 页")
            // A zoom of 1.25 shows 125%; a non-Float value counts as 100%.
            Text("缩放 ${((penZoom.value as? Float ?: 1f) * 100).toInt()}%")
        }
    }
}
