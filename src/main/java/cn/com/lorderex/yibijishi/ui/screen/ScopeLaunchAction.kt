/*
 * Wraps a coroutine launch as a no-argument callback that runs LoadingFlagCoroutine with a view
 * model and a busy flag.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import app.notebook.viewmodel.NotebookViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// mode 0 launches only while not busy, mode 1 always launches
class ScopeLaunchAction private constructor(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val owner: NotebookViewModel,
    private val busy: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Parameter order alone picks the mode: scope, busy, owner gives mode 0, the guarded launch.
     */
    constructor(scope: CoroutineScope, busy: MutableState<Boolean>, owner: NotebookViewModel) : this(
        0,
        scope,
        owner,
        busy
    )

    /**
     * Scope, owner, busy gives mode 1, which launches without checking the flag.
     */
    constructor(scope: CoroutineScope, owner: NotebookViewModel, busy: MutableState<Boolean>) : this(
        1,
        scope,
        owner,
        busy
    )

    override fun invoke() {
        when (mode) {
            0 -> {
                // Returning here drops the call entirely rather than queuing it for later.
                if (busy.value) return
                scope.launch { LoadingFlagCoroutine(owner, busy) }
            }

            else -> {
                scope.launch { LoadingFlagCoroutine(owner, busy) }
            }
        }
    }
}
