/*
 * Builds the keyboard action for the login form. It submits only when the phone number has 11
 * characters and the code has 6; otherwise it just dismisses the keyboard by clearing focus.
 */
package app.auth.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import y0.LoginViewModel
import x0.submitLogin

internal fun onLoginKeyboardAction(
        phoneNumber: MutableState<String>,
        verificationCode: MutableState<String>,
        agreeToTerms: MutableState<Boolean>,
        isLoading: MutableState<Boolean>,
        focusManager: FocusManager,
        onVerifySuccess: LoginViewModel
    ): KeyboardActionScope.() -> Unit {
    return {
        // A 10-character number or a 5-character code falls to the else branch, so no login is
        // attempted.
        if (phoneNumber.value.length == 11 && verificationCode.value.length == 6) {
            submitLogin(
                agreeToTerms,
                isLoading,
                phoneNumber,
                verificationCode,
                focusManager,
                onVerifySuccess
            )
        } else {
            focusManager.clearFocus()
        }
    }
}
