/*
 * Fills a button row with its label, placing a small spinner and an 8 dp gap before it while
 * showProgress is true.
 */
package app.pen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.PenBindingConflictButtonContent(
    showProgress: Boolean
) {
    if (showProgress) {
        // The spinner uses the theme's onError color so it stands out on an error-colored
        // container.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = MaterialTheme.colorScheme.onError,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
    }
    Text(text = "强行解绑")
}
