/*
 * Renders a 22 dp ContentCut icon with a fixed tint and a fixed content description. The class is
 * itself a composable function type, so an instance can be passed straight into an icon slot.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class CutIconLambda(
    private val enabled: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Icon(
            Icons.Default.ContentCut,
            contentDescription = "剪切",
            modifier = Modifier.size(22.dp),
            tint = Color(0xFF757575)
        )
    }
}
