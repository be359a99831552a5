/*
 * Draws a fixed 20 dp edit icon with no content description, so accessibility services treat it as
 * decorative.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class EditIconComposable {
    @Composable
    operator fun invoke() {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(20.dp),
        )
    }

    companion object {
        /**
         * The class holds no state, so one shared instance serves every caller.
         */
        @JvmField
        internal val instance = EditIconComposable()
    }
}
