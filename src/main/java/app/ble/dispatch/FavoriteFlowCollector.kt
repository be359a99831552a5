/*
 * Adapts one of two flows, chosen by id. For id 0, data is the downstream collector and
 * sharedInstance is the FavoriteStore; each favorite row becomes a FavoriteItem whose thumbnail
 * path is kept only if the JPEG exists. For any other id, data is a DialogActionLambda and
 * sharedInstance a Context.
 */
package app.ble.dispatch

import android.content.Context
import app.editable.ui.DialogActionLambda
import cn.com.lorderex.yibijishi.notebook.database.FavoriteWithBook
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.flow.FlowCollector

/**
 * Depending on [id], maps collected favorites to [FavoriteItem]s and passes them on,
 * or reacts to a newly added notebook.
 */
class FavoriteFlowCollector(private val id: Int, val data: Any, private val sharedInstance: Any) :
    FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // The casts are unchecked, so mismatched arguments fail with ClassCastException at the
        // first emit.
        when (id) {
            0 -> (data as FlowCollector<List<FavoriteItem>>).emit((value as List<FavoriteWithBook>).map { entity ->
                val thumbFile = (sharedInstance as FavoriteStore).getThumbnailFile(entity.pageId, entity.bookUuid)
                FavoriteItem(
                    favoriteId = entity.favoriteId,
                    bookUuid = entity.bookUuid,
                    bookId = entity.bookId,
                    bookName = entity.bookName,
                    storagePath = entity.storagePath,
                    pageId = entity.pageId,
                    addedTime = entity.addedTime,
                    thumbnailPath = if (thumbFile.exists()) thumbFile.absolutePath else null
                )
            })
            else -> {

                (value as Number).toLong()
                (data as DialogActionLambda)()
                // Shown only after the lambda has returned.
                Toasty.success(sharedInstance as Context, "新笔记本已加入“使用中”", Toasty.LENGTH_SHORT, true).show()

            }
        }
    }

}
