/*
 * Forwards every parameter unchanged and in the same order to BlePreferences.PenBindingDialog, so
 * this composable adds no logic of its own and only fixes the parameter names and types at this
 * call site.
 */
package app.pen.ui

import androidx.compose.runtime.Composable
import app.ble.scan.BindingState
import app.ble.scan.DeviceConflict
import app.common.BlePreferences
import app.editable.ui.ScreenActionLambda

@Composable
fun PenBindingDialogHost(
    bindingState: DeviceConflict,
    pendingState: BindingState,
    visible: Boolean,
    errorText: String?,
    onDismiss: (DismissAction) -> Unit,
    onConfirm: () -> Unit,
    onCancel: PenBindingViewModel,
    phoneState: ScreenActionLambda
) {
    BlePreferences.PenBindingDialog(
        bindingState,
        pendingState,
        visible,
        errorText,
        onDismiss,
        onConfirm,
        onCancel,
        phoneState
    )
}
