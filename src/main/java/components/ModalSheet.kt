package components

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * Sheet frame of a full-screen overlay: while [visible], the system back gesture closes it
 * through [onDismiss]. The overlay draws its own content.
 */
@Composable
fun ModalSheet(visible: Boolean, onDismiss: () -> Unit) {
    BackHandler(enabled = visible, onBack = onDismiss)
}
