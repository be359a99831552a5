/*
 * Zero-argument action that launches a DataLoadCoroutine in the given scope, either refreshing
 * pens or loading quota. Which job runs is fixed at construction by the private variant flag, and
 * that flag is chosen by which public constructor is called. Both public constructors take the
 * same types, so argument order alone selects the variant.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import api.net.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PenActionLambda private constructor(
    private val variant: Int,
    private val scope: CoroutineScope,
    private val repository: ApiClient,
    private val pen: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val resultState: MutableState<*>,
) : () -> Unit {

    /**
     * Order with repository second builds variant 1, whose invoke leaves pen and loading untouched
     * and calls loadQuota.
     */
    constructor(
        scope: CoroutineScope,
        repository: ApiClient,
        pen: MutableState<String?>,
        loading: MutableState<Boolean>,
        resultState: MutableState<*>,
    ) : this(1, scope, repository, pen, loading, resultState)

    /**
     * Order with pen and loading before repository builds variant 0, the refreshPens path;
     * swapping arguments at a call site switches behaviour without any compile error.
     */
    constructor(
        scope: CoroutineScope,
        pen: MutableState<String?>,
        loading: MutableState<Boolean>,
        repository: ApiClient,
        resultState: MutableState<*>,
    ) : this(0, scope, repository, pen, loading, resultState)

    override fun invoke() {
        when (variant){
            // Variant 0 clears the shown message and switches to loading before launching.
            0 -> {
                pen.value = null
                loading.value = true

                scope.launch {
                    // The star-projected state is cast unchecked so DataLoadCoroutine can take it
                    // as a writable MutableState<Any?>.
                    @Suppress("UNCHECKED_CAST")
                    DataLoadCoroutine(
                        repository,
                        resultState as MutableState<Any?>,
                        pen,
                        loading,
                        ).refreshPens()
                }
            }
            else -> {
                // This branch sets no loading flag before launching, so the screen shows no
                // spinner unless loadQuota sets one itself.
                scope.launch {
                    @Suppress("UNCHECKED_CAST")
                    DataLoadCoroutine(
                        repository,
                        resultState as MutableState<Any?>,
                        pen,
                        loading,
                        ).loadQuota()
                }
            }
        }
    }
}
