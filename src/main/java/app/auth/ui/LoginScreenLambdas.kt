package app.auth.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label, placeholder and leading-icon slots of the login card's phone and code fields.
 */
internal object LoginScreenLambdas {
    val phoneLabel: @Composable () -> Unit = { Text("手机号") }

    val phonePlaceholder: @Composable () -> Unit = { Text("请输入11位手机号") }

    /** The fixed "+86" prefix. */
    val phoneLeadingIcon: @Composable () -> Unit = { PhoneCodePrefixLabel() }

    val codeLabel: @Composable () -> Unit = { Text("验证码") }

    val codePlaceholder: @Composable () -> Unit = { Text("请输入6位验证码") }

    val codeLeadingIcon: @Composable () -> Unit = { PhoneIconSlot() }
}
