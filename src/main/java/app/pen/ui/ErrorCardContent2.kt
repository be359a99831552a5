/*
 * Shows an error message in a full-width, error-coloured card, or nothing when the message is
 * null.
 */
package app.pen.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 有错误信息时显示错误卡片
 */
@Composable
fun AnimatedVisibilityScope.ErrorCardContent2(errorMessage: String?) {
    // A null message emits no composable, so the card takes no space.
    if (errorMessage != null) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
        ) {
            // Card's content lambda has a ColumnScope receiver, which is what allows this
            // ColumnScope extension to be called here.
            ErrorMessageContent(errorMessage)
        }
    }
}
