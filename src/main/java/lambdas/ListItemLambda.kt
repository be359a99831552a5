package lambdas

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.editable.ui.ScreenActionLambda
import cn.com.lorderex.yibijishi.http.model.PenInfo
import cn.com.lorderex.yibijishi.ui.screen.PenListItem

/**
 * Rows of the pen list: one [PenListItem] per pen; a tap puts the pen's mac into [pendingMac].
 * [kind] 2 is the only list it draws.
 */
class ListItemLambda(
    private val pens: MutableState<List<PenInfo>>,
    private val pendingMac: MutableState<*>,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = pens.value
        scope.items(list.size) { i ->
            val item = list[i]
            PenListItem(
                penInfo = item,
                onClick = ScreenActionLambda(13, item, pendingMac),
            )
        }
    }
}
