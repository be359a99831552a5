/*
 * Composable icon slot that shows a 20 dp progress spinner while loadingHolder is true and a 20 dp
 * share icon otherwise. Because loadingHolder.value is read inside the composable, the slot
 * recomposes when that state changes.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ShareIndicatorContent(
    private val loadingHolder: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        if (loadingHolder.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp
            )
        } else {
            // The icon has no content description, and its 20 dp size matches the spinner, so the
            // slot keeps one size in both states.
            Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(20.dp))
        }
    }
}
