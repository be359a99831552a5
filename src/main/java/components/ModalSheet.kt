package components

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/** Full-screen sheet behaviour for an overlay: while [visible], the back key calls [onDismiss]. */
@Composable
fun ModalSheet(visible: Boolean, onDismiss: () -> Unit) {
    BackHandler(enabled = visible, onBack = onDismiss)
}
