/*
 * Feeds a list into a lazy grid. When invoked with a LazyGridScope, it registers one grid item per
 * entry, and each item is drawn by a NotebookGridItems that gets all of this object's fields.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.editable.EditableDocViewModel
import app.notebook.viewmodel.NotebookState

class LazyGridContent(
    val items: List<Any>, val headerContent: (Any?) -> Unit,
    val columnCount: Int, val footerContent: (Any?) -> Unit,
    val gridState: NotebookState, val dataHolder: EditableDocViewModel,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        // Keys are hashCodes, and a lazy grid requires its keys to be unique.
        scope.items(
            count = items.size,
            key = { index -> items[index].hashCode() },
            contentType = { index -> items[index]::class.java.name },
            itemContent = { index -> NotebookGridItems(items as List<ScreenBase>, headerContent, columnCount, footerContent, gridState, dataHolder)(this, index) },
        )
    }
}
