/*
 * Picks a result for an index by kind: kinds 0, 2, 4 and 6 give an item key, and every other kind
 * gives null. Every kind indexes items, so an out-of-range index throws, and kinds 0, 4 and 6 cast
 * the item to their expected type.
 */
package app.pen.ui

import cn.com.lorderex.yibijishi.http.model.PenInfo
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem
import cn.com.lorderex.yibijishi.ui.screen.MarkdownViewFactory
import ble.state.BleDevice

/** Key and content-type selectors for several lazy lists; the content-type kinds read the item and return null. */
class DeviceListLambda(private val items: List<Any?>, private val kind: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = when (kind) {
        0 -> (items[index] as BleDevice).address
        1 -> {
            items[index]
            null
        }
        2 -> MarkdownViewFactory.itemKey(items[index])
        3 -> {
            items[index]
            null
        }
        4 -> (items[index] as FavoriteItem).favoriteId
        5 -> {
            items[index]
            null
        }
        6 -> (items[index] as PenInfo).mac
        else -> {
            items[index]
            null
        }
    }
}
