/*
 * Shows an error-colored button for a pen binding conflict whose click runs a ScreenActionLambda
 * built from the view model and the pending name.
 */
package app.pen.ui

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ble.scan.BindingState
import app.ble.scan.StopEventState
import app.editable.ui.ScreenActionLambda

@Composable
fun PenBindingConflictDialogContent(
    viewModel: CallbackLambda,
    pendingName: MutableState<String>,
    bindingState: BindingState,
    isBusy: Boolean
) {
    // This is keyed on both inputs, so the same action object is reused across recompositions
    // until either one changes.
    val onClick = remember(viewModel, pendingName) {
        ScreenActionLambda(5, viewModel, pendingName)
    }

    // The button is clickable only when a name is entered, the binding state is StopEventState,
    // and no work is in progress.
    Button(
        onClick = { onClick() },
        enabled = !pendingName.value.isBlank() && bindingState is StopEventState && !isBusy,
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
    ) {
        PenBindingConflictButtonContent(showProgress = isBusy)
    }
}
