/*
 * Runs one of two page-jump actions, chosen by an internal index that the public constructors set
 * through their parameter order. Calling the instance either checks a typed page number and
 * scrolls the pager there, or clears state and scrolls to the page whose index equals the page
 * count. The scroll is launched on the given scope, so invoke returns before it finishes.
 */
package app.editable.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ButtonClickAction private constructor(
    val index: Int,
    val scope: CoroutineScope,
    val pageNumberInput: MutableState<*>,
    val searchQuery: MutableState<*>,
    val pagerState: PagerState,
    val pageCount: State<*>
) {

    /**
     * Sets index 1, which selects the else branch of invoke.
     */
    constructor(
        scope: CoroutineScope,
        pageNumberInput: MutableState<*>,
        searchQuery: MutableState<*>,
        pagerState: PagerState,
        pageCount: State<*>
    ) : this(1, scope, pageNumberInput, searchQuery, pagerState, pageCount)

    /**
     * Takes the same parameters in a different order and sets index 0, which selects the
     * typed-page-number branch.
     */
    constructor(
        scope: CoroutineScope,
        pageNumberInput: MutableState<*>,
        pageCount: State<*>,
        searchQuery: MutableState<*>,
        pagerState: PagerState
    ) : this(0, scope, pageNumberInput, searchQuery, pagerState, pageCount)

    operator fun invoke(
    ) {
        when (index) {
            0 -> {
                val target = (pageNumberInput.value as String).toIntOrNull()
                // The typed number counts from one. With the text "3" and 5 pages, the pager
                // scrolls to page index 2. The texts "0", "6" or any non-numeric text do nothing
                // and leave the input as it is.
                if (target != null && target in 1..(pageCount.value as Int)) {
                    (searchQuery as MutableState<Boolean>).value = false
                    (pageNumberInput as MutableState<String>).value = ""
                    scope.launch { pagerState.scrollToPage(target - 1) }
                }
            }

            else -> {
                (pageNumberInput as MutableState<Boolean>).value = false
                (searchQuery as MutableState<String>).value = ""
                scope.launch { pagerState.scrollToPage(pageCount.value as Int) }
            }
        }
    }
}
