package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import viewmodel.NotebookState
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
		// Keyed on bookUuid, so the lookup reruns only when the card shows another notebook; falls
		// back to 1 when no notebook matches.
		var pageOffset: Int = remember(item.bookUuid) { notebookState.notebooks.value.find { it.uuid == item.bookUuid }?.pageStartOffset ?: 1 }
		FavoriteCard(
			item = item,
			pageOffset = pageOffset,
			onClick = { onItemClick(item.bookUuid, item.pageNumber) },
		)
	}
}
