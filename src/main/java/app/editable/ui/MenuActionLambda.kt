package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import x0.submitLogin
import y0.LoginViewModel

/**
 * Click actions of menu items and buttons; the constructor picks the action.
 * Kind 3: the login card's "登录 / 注册" button, which submits the phone and SMS code.
 */
class MenuActionLambda private constructor(
    private val kind: Int,
    private val a0: Any?,
    private val a1: Any?,
    private val a2: Any?,
    private val a3: Any?,
    private val a4: Any?,
    private val a5: Any?,
) : () -> Unit {

    constructor(
        focusManager: FocusManager,
        viewModel: LoginViewModel,
        agreedTerms: MutableState<Boolean>,
        showError: MutableState<Boolean>,
        phone: MutableState<String>,
        code: MutableState<String>,
        kind: Int,
    ) : this(kind, focusManager, viewModel, agreedTerms, showError, phone, code)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            3 -> submitLogin(
                a2 as MutableState<Boolean>,
                a3 as MutableState<Boolean>,
                a4 as MutableState<String>,
                a5 as MutableState<String>,
                a0 as FocusManager,
                a1 as LoginViewModel,
            )
        }
    }
}
