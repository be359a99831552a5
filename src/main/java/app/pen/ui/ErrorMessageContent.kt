/*
 * Draws an error message as small padded text coloured for an error-container background.
 */
package app.pen.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 错误信息提示
 */
@Composable
fun ColumnScope.ErrorMessageContent(message: String) {
    // As a ColumnScope extension, it can only be called inside column content such as a Card's
    // body.
    Text(
        message,
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.bodySmall
    )
}
