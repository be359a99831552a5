/*
 * Draws a red delete-forever icon at 20 dp, called like a composable function through the object's
 * invoke operator.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object DeleteIconLambda {
    @Composable
    operator fun invoke() {
        // A null content description marks the icon as decorative, so any accessible label has to
        // come from the surrounding control.
        Icon(
            imageVector = Icons.Default.DeleteForever,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFD32F2F)
        )
    }
}
