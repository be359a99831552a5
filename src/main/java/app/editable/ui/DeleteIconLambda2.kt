/*
 * Renders a 20 dp Delete icon in a fixed red tint. Its null content description makes
 * accessibility services treat it as decorative. Callers invoke it like a composable function.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object DeleteIconLambda2 {

    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.Delete,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFD32F2F),
        )
    }
}
