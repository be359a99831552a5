/*
 * Renders a white 24 dp MoreVert icon with a fixed content description. Its composable invoke
 * operator lets callers use the object directly where icon content is expected.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object MoreIconLambda {

    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "更多",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}
