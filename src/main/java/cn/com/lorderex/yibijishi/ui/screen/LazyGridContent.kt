package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.editable.EditableDocViewModel
import notebook.NotebookState

/**
 * Can be passed directly as the content lambda of a lazy grid.
 */
class LazyGridContent(
    val items: List<Any>, val headerContent: Function1<Any, Unit>,
    val columnCount: Int, val footerContent: Function1<Any, Unit>,
    val gridState: NotebookState, val dataHolder: EditableDocViewModel,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        // Keys are hashCodes, so items must hash distinctly because lazy grids reject duplicate
        // keys. Composition reuse is limited to items of one class.
        scope.items(
            count = items.size,
            key = { index -> items[index].hashCode() },
            contentType = { index -> items[index]::class.java.name },
            itemContent = { index ->
                NotebookGridItems(
                    items = items, headerContent = headerContent,
                    columnCount = columnCount, footerContent = footerContent,
                    gridState = gridState, dataHolder = dataHolder,
                )
            },
        )
    }
}
