/*
 * Builds the consent dialog's body as a composable lambda for the caller to host, rather than
 * composing it here: a padded column with a heading, the explanatory text, the document links and
 * a decision row at the right. onCancel and onAgree are passed straight to the buttons' onClick,
 * so each one runs with no arguments when its button is tapped.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of the privacy consent dialog: title, consent text, the links to both documents, and the
 * decline ([onCancel]) and agree ([onAgree]) buttons.
 */
fun PrivacyConsentDialogButtons(
    context: Context,
    onAgree: PrivacyAgreeAction,
    index: Int,
    onCancel: PrivacyAgreeAction,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "隐私政策与用户协议",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF212121),
        )
        // The gaps grow toward the buttons: 12dp under the heading, 8dp before the links and 20dp
        // before the button row.
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "欢迎使用一笔记事！我们非常重视您的个人信息保护。使用前请仔细阅读《隐私政策》与《用户协议》，同意后即可开始使用。",
            fontSize = 13.sp,
            lineHeight = 20.sp,
            color = Color(0xFF757575),
        )
        Spacer(modifier = Modifier.height(8.dp))
        PrivacyPolicyLink()
        Spacer(modifier = Modifier.height(20.dp))
        // With Arrangement.End both buttons sit against the right edge, 8dp apart, with the
        // text-only decline button first and the filled agree button last.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onCancel) {
                Text("不同意", color = Color(0xFF555E6D))
            }
            Spacer(modifier = Modifier.width(8.dp))
            // This is the dialog's only filled, coloured button, so agreeing is the visually
            // primary choice, and its label is drawn white on that fill.
            Button(
                onClick = onAgree,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1976D2)),
            ) {
                Text(text = "同意", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
