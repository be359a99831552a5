package lambdas

import androidx.compose.runtime.MutableState

/** Bottom-bar click: ids 25..28 select tabs 0..3 (documents, favourites, status, profile). */
class NavigationClickLambda(private val state: MutableState<Int>, private val id: Int) : () -> Unit {
    override fun invoke() {
        state.value = id - 25
    }
}
