/*
 * Each instance stores six untyped arguments and casts them back by kind when clicked, so the
 * public constructors fix their order; kinds other than 3 and 4 do nothing.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.room.ActionSuspendLambda
import api.net.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import x0.submitLogin
import y0.LoginViewModel

/**
 * Click actions of menu items and buttons; the constructor picks the action.
 * Kind 3: the login card's "登录 / 注册" button, which submits the phone and SMS code.
 * Kind 4: the account screen's "立即删除账户" button, which deactivates the account.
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

    /**
     * Kind comes from the caller, so these arguments only act when it is 3.
     */
    constructor(
        focusManager: FocusManager,
        viewModel: LoginViewModel,
        agreedTerms: MutableState<Boolean>,
        showError: MutableState<Boolean>,
        phone: MutableState<String>,
        code: MutableState<String>,
        kind: Int,
    ) : this(kind, focusManager, viewModel, agreedTerms, showError, phone, code)

    constructor(
        scope: CoroutineScope,
        deleting: MutableState<Boolean>,
        repository: ApiClient,
        onDelete: () -> Unit,
        errorState: MutableState<String?>,
        confirmState: MutableState<Boolean>,
    ) : this(4, scope, deleting, repository, onDelete, errorState, confirmState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Arguments are reordered: submitLogin takes the four states first, then focus manager
            // and view model.
            3 -> submitLogin(
                a2 as MutableState<Boolean>,
                a3 as MutableState<Boolean>,
                a4 as MutableState<String>,
                a5 as MutableState<String>,
                a0 as FocusManager,
                a1 as LoginViewModel,
            )
            // deleting is set true before launching, so the busy state shows at once; the launched
            // work receives repository, onDelete, deleting, confirmState and errorState in that
            // order.
            4 -> {
                (a1 as MutableState<Boolean>).value = true
                (a0 as CoroutineScope).launch { ActionSuspendLambda(3, a2, a3, a1, a5, a4).invoke(this) }
            }
        }
    }
}
