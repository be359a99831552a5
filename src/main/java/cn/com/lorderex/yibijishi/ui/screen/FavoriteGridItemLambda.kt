package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import app.notebook.viewmodel.NotebookState
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem

private class FavoriteGridItemLambda constructor(
	private val notebookState: NotebookState,
	private val onItemClick: (String, Int) -> Unit,
	private val favorites: List<FavoriteItem>,
) {
	@Composable
	fun update(
		scope: LazyGridItemScope,
		index: Int
	) {
		var item: FavoriteItem = favorites[index]
		// Keyed on bookUuid and the notebook list, so the lookup reruns when the card shows another
		// notebook or the list loads; falls back to 1 when no notebook matches.
		val notebooks = notebookState.notebooks.collectAsState().value
		var pageOffset: Int = remember(item.bookUuid, notebooks) { notebooks.find { it.uuid == item.bookUuid }?.pageStartOffset ?: 1 }
		FavoriteCard(
			item = item,
			pageOffset = pageOffset,
			onClick = { onItemClick(item.bookUuid, item.pageId) },
		)
	}
}
