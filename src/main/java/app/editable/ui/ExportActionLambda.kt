/*
 * Runs one of four UI actions chosen by action; the secondary constructors pack different objects
 * into the shared scope and dcTimeoutJobRef fields. Actions 0 and 1 show a toast and launch a
 * BookMetaLoader for an EditableDoc or a Notebook, and action 2 shows a toast and runs a backup
 * callback in a coroutine. The remaining action logs out: it broadcasts a disconnect, clears the
 * stored id and session, and moves the screen state to the splash screen. The two holders act as
 * progress flags that each branch sets before its background work starts, except in the logout
 * path, where dcWaiterRef receives an AppScreen value.
 */
package app.editable.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ble.MultiActionSuspendLambda
import app.storage.StorageRepository
import auth.TokenStore
import api.net.ApiClient
import app.main.AppScreen

/**
 * The primary constructor is private, and invoke casts scope and dcTimeoutJobRef per branch, so
 * the secondary constructor used must match the action.
 */
class ExportActionLambda private constructor(
    private val action: Int,
    private val ctx: Context,
    private val scope: Any,
    private val exportStateHolder: MutableState<Boolean>,
    private val dcWaiterRef: MutableState<Any?>,
    private val dcTimeoutJobRef: Any?,
) : () -> Unit {

    /**
     * Always builds action 3, the logout path, storing repository as scope and tokenStore as
     * dcTimeoutJobRef.
     */
    constructor(
        ctx: Context,
        repository: StorageRepository,
        tokenStore: TokenStore,
        exportStateHolder: MutableState<Boolean>,
        dcWaiterRef: MutableState<Any?>,
    ) : this(3, ctx, repository, exportStateHolder, dcWaiterRef, tokenStore)

    /**
     * Always builds action 2, storing the backup callback in dcTimeoutJobRef.
     */
    constructor(
        ctx: Context,
        scope: CoroutineScope,
        exportStateHolder: MutableState<Boolean>,
        dcWaiterRef: MutableState<Any?>,
        backup: () -> Unit,
    ) : this(2, ctx, scope, exportStateHolder, dcWaiterRef, backup)

    /**
     * Used for actions 0 and 1; target must be an EditableDoc for 0 and a Notebook for 1, or the
     * cast in invoke throws.
     */
    constructor(
        ctx: Context,
        scope: CoroutineScope,
        exportStateHolder: MutableState<Boolean>,
        dcWaiterRef: MutableState<Any?>,
        target: Any?,
        action: Int,
    ) : this(action, ctx, scope, exportStateHolder, dcWaiterRef, target)

    override fun invoke() {
        when (action) {
            0 -> {
                val disconnectedHolder = exportStateHolder
                // Only this branch guards against a repeat: while the holder is already true, a
                // tap does nothing.
                if (!disconnectedHolder.value) {
                    dcWaiterRef.value = false
                    disconnectedHolder.value = true
                    // Duration 0 is Toast.LENGTH_SHORT, and true shows the info icon.
                    Toasty.info(
                        ctx,
                        "\u6b63\u5728\u751f\u6210 PDF\uff0c\u53ef\u80fd\u9700\u8981\u4e00\u6bb5\u65f6\u95f4...",
                        0,
                        true
                    ).show()
                    (scope as CoroutineScope).launch(
                        block = BookMetaLoader(
                            dcTimeoutJobRef as EditableDoc,
                            ctx,
                            disconnectedHolder,
                            null,
                            0
                        )
                    )
                }
            }
            // Action 1 has no already-running check; it sets both flags and launches a variant 9
            // loader for the Notebook, passing dcWaiterRef as the holder.
            1 -> {
                exportStateHolder.value = false
                dcWaiterRef.value = true
                Toasty.info(
                    ctx,
                    "\u6b63\u5728\u751f\u6210 PDF\uff0c\u53ef\u80fd\u9700\u8981\u4e00\u6bb5\u65f6\u95f4...",
                    0,
                    true
                ).show()
                (scope as CoroutineScope).launch(
                    block = BookMetaLoader(
                        dcTimeoutJobRef as Notebook,
                        ctx,
                        dcWaiterRef,
                        null,
                        9
                    )
                )
            }
            2 -> {
                val disconnectedHolder = exportStateHolder
                disconnectedHolder.value = false
                dcWaiterRef.value = true
                Toasty.info(ctx, "\u6b63\u5728\u5907\u4efd\uff0c\u8bf7\u7a0d\u5019...", 0, true).show()
                @Suppress("UNCHECKED_CAST")
                (scope as CoroutineScope).launch {
                    // The backup callback and dcWaiterRef are both handed to
                    // MultiActionSuspendLambda inside the launched coroutine.
                    MultiActionSuspendLambda(dcTimeoutJobRef as () -> Unit, dcWaiterRef as MutableState<Boolean>)(null)
                }
            }
            else -> {
                // The disconnect broadcast is limited to this app's own package.
                ctx.sendBroadcast(Intent("cn.com.lorderex.yibijishi.ACTION_DISCONNECT").setPackage(ctx.packageName))
                val repo = scope as StorageRepository
                // The stored id is set to -1, and the session is cleared before the unauthorized
                // flag is reset.
                repo.setCurrentId(-1L)
                (dcTimeoutJobRef as TokenStore).clearSession()
                ApiClient.unauthorizedHandled.set(false)
                exportStateHolder.value = false
                // In this path dcWaiterRef holds a screen value rather than a boolean, and SPLASH
                // is written last.
                dcWaiterRef.value = AppScreen.SPLASH
            }
        }
    }
}
