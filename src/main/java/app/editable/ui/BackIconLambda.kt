/*
 * Renders a white 24 dp Home icon with a fixed content description. Because it is an object with a
 * composable invoke operator, callers use it like a function wherever an icon slot is expected.
 */
package app.editable.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object BackIconLambda {

    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.Home,
            contentDescription = "返回",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}
