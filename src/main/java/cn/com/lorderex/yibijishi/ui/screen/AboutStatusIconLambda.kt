/*
 * Draws a status icon chosen by the success flag of the given DoneState: a check circle on
 * success, otherwise an error outline, each in its own fixed tint and with no content description.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class AboutStatusIconLambda(private val aboutState: DoneState) {
    @Composable
    operator fun invoke() {
        if (aboutState.success) {
            Icon(Icons.Default.CheckCircle, null, tint = Color(0xFF43A047))
        } else {
            Icon(Icons.Default.ErrorOutline, null, tint = Color(0xFFE53935))
        }
    }
}
