/*
 * Holds one favorite item with its list index, action handler and modifier. When invoked inside a
 * composition, it passes these values to favoriteCard, so a single card can be drawn again from
 * them alone.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.editable.ui.DialogActionLambda
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem

/**
* 重组单个收藏卡片
*/
private class FavoriteCardUpdater(
    private val `$item`: FavoriteItem,
    private val `$index`: Int,
    private val `$actions`: @JvmSuppressWildcards DialogActionLambda,
    private val `$modifier`: Modifier,
    private val `$changed`: Int
) {
    @Composable
    operator fun invoke() {
        favoriteCard(
            item = `$item`,
            index = `$index`,
            actions = `$actions`,
            modifier = `$modifier`
        )
    }
}
