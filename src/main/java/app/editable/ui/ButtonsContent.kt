/*
 * Renders one of five buttons picked by mode, each wired to a reset action that writes into the
 * shared visible and state holders, and also lets a notebook choice be written into those same two
 * holders. Mode 3 and every unlisted mode, 1 included, read state as a Boolean to decide whether
 * the button is enabled.
 */
package app.editable.ui

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletons
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletonsD
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletonsX

class ButtonsContent(
    private val mode: Int,
    private val visible: MutableState<Any?>,
    private val state: MutableState<Any?>,
) {
    @Composable
    fun Content() {
        when (mode) {
            0 -> TextButton(onClick = StateResetAction(visible, state, 0), content = { ComposableLambdaHolder.Lambda4.invoke(this, currentComposer, 0) })
            2 -> TextButton(onClick = StateResetAction(visible, state, 5), content = ScreenComposableSingletonsX.lambda_12)
            // This StateResetAction comes from the screen package and takes only the visible
            // holder and a code; state.value must be a non-null Boolean here or the cast throws.
            3 -> TextButton(onClick = cn.com.lorderex.yibijishi.ui.screen.StateResetAction(visible, 12), enabled = !(state.value as Boolean), content = ScreenComposableSingletonsD.lambda_4)
            4 -> Button(onClick = StateResetAction(visible, state, 8), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)), content = ScreenComposableSingletons.lambda_2)
            else -> TextButton(onClick = cn.com.lorderex.yibijishi.ui.screen.StateResetAction(visible, 21), enabled = !(state.value as Boolean), content = ScreenComposableSingletons.lambda_8)
        }
    }

    // Stores the chosen notebook together with its index.
    fun onNotebookSelected(notebook: Notebook, index: Int) {
        // The index is written into visible and the notebook into state.
        visible.value = index
        state.value = notebook
    }
}
