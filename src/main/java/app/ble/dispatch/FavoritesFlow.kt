package app.ble.dispatch

import cn.com.lorderex.yibijishi.notebook.database.FavoriteWithBook
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The favourites of [base] as [FavoriteItem]s, each with its thumbnail path when the file exists.
 */
class FavoritesFlow(
    private val base: Flow<List<FavoriteWithBook>>,
    private val store: FavoriteStore
) : Flow<List<FavoriteItem>> {
    override suspend fun collect(collector: FlowCollector<List<FavoriteItem>>) {
        base.collect(FavoriteFlowCollector(0, collector, store))
    }
}
