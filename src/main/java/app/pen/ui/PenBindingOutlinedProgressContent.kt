/*
 * Draws a 14 dp spinner with a 2 dp stroke in the default indicator color, sized to sit inside a
 * button row.
 */
package app.pen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.PenBindingOutlinedProgressContent() {
    CircularProgressIndicator(
        modifier = Modifier.size(14.dp),
        strokeWidth = 2.dp
    )
}
