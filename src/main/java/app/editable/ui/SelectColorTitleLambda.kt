/*
 * Renders a fixed semibold title text as an object that can be passed directly into a composable
 * title slot.
 */
package app.editable.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object SelectColorTitleLambda {

    @Composable
    operator fun invoke() {
        Text("选择颜色", fontWeight = FontWeight.SemiBold)
    }
}
