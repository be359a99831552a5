/*
 * Builds the body of the privacy consent dialog: a full-width white Surface with 16 dp rounded
 * corners, 8 dp side padding and 4 dp tonal elevation. Its content is a
 * PrivacyConsentDialogButtons built from the same context and index, with the agree and cancel
 * actions passed through unchanged.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class PrivacyConsentDialogContent(
    private val context: Context,
    private val onAgree: PrivacyAgreeAction,
    private val index: Int,
    private val onCancel: PrivacyAgreeAction
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val shape = RoundedCornerShape(16.dp)
        val modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
        Surface(
            modifier = modifier,
            shape = shape,
            color = Color.White,
            tonalElevation = 4.dp,
            content = PrivacyConsentDialogButtons(
                context = context,
                onAgree = onAgree,
                index = index,
                onCancel = onCancel
            )
        )
    }
}
