package app.auth.ui

import androidx.compose.runtime.MutableState

/**
 * Toggle of the login card's agreement checkbox: stores the new value and, once checked, clears the
 * "please agree first" error. [kind] 3 is the only toggle it serves.
 */
class ScreenDividerContent(
    private val agreedTerms: MutableState<Boolean>,
    private val showError: MutableState<Boolean>,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        agreedTerms.value = checked
        if (checked) showError.value = false
    }
}
