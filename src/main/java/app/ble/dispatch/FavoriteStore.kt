/*
 * Stores page favourites as database rows keyed by book uuid and page id, each with an optional
 * JPEG thumbnail in filesDir/thumbnails. setFavorite is the entry point that avoids duplicates: it
 * checks isPageFavorite before addFavorite. addFavorite writes the picture before the row, and
 * removeFavorite deletes the row before the picture. getInstance hands out one shared store
 * through a ServiceLocator.
 */
package app.ble.dispatch

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import cn.com.lorderex.yibijishi.notebook.database.FavoriteEntity
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import java.io.File

/**
 * 收藏夹仓库
 */
class FavoriteStore(private val context: Context) {

    val favoriteDao = NotebookDatabase.getInstance(context).favoriteDao()


    /**
     * True when the DAO returns a row for this pair.
     */
    suspend fun isPageFavorite(bookUuid: String, pageId: Int): Boolean {
        return favoriteDao.getByBookAndPage(bookUuid, pageId) != null
    }

    suspend fun isFavorite(bookUuid: String, pageId: Int): Boolean = isPageFavorite(bookUuid, pageId)

    /**
     * Adds the page (with [thumbnail] as its picture) or removes it. A page already kept is not
     * added twice.
     */
    suspend fun setFavorite(bookUuid: String, pageId: Int, favorite: Boolean, thumbnail: Bitmap? = null) {
        // false always removes; true adds only if no row exists yet.
        if (!favorite) {
            removeFavorite(bookUuid, pageId)
        } else if (!isPageFavorite(bookUuid, pageId)) {
            addFavorite(thumbnail, bookUuid, pageId)
        }
    }

    suspend fun addFavorite(thumbnail: Bitmap?, bookUuid: String, pageId: Int) {
        // A failed thumbnail write is logged only, and the row is still inserted. The image is
        // saved as JPEG at quality 85.
        if (thumbnail != null) {
            try {
                val thumbnailFile = getThumbnailFile(pageId, bookUuid)
                // The thumbnails folder may not exist on first use.
                thumbnailFile.parentFile?.mkdirs()
                thumbnailFile.outputStream().use { out ->
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 85, out)
                }
            } catch (e: Exception) {
                Log.w("FavoriteRepository", "Failed to save thumbnail for $bookUuid/$pageId", e)
            }
        }
        // Inserts without checking, so a direct call can duplicate a favourite that setFavorite
        // would skip.
        favoriteDao.insert(FavoriteEntity(bookUuid = bookUuid, pageId = pageId))
        Log.d("FavoriteRepository", "Favorite added: bookUuid=$bookUuid, pageId=$pageId")
    }

    suspend fun removeFavorite(bookUuid: String, pageId: Int) {
        // The row is gone even if deleting the file later fails.
        favoriteDao.delete(bookUuid, pageId)
        try {
            val file = getThumbnailFile(pageId, bookUuid)
            if (file.exists()) { file.delete() }
        } catch (error: Exception) {
            Log.w("FavoriteRepository", "Failed to delete thumbnail for $bookUuid/$pageId", error)
        }
        Log.d("FavoriteRepository", "Favorite removed: bookUuid=$bookUuid, pageId=$pageId")
    }

    /** Drops the favourite of a deleted page. */
    suspend fun killGhostStickiesForPage(bookUuid: String, pageId: Int) = removeFavorite(bookUuid, pageId)

    /**
     * Only builds the path, with no disk access. For example, uuid ab and page 3 give
     * thumbnails/ab_3.jpg. FavoriteFlowCollector uses the same path to find thumbnails.
     */
    fun getThumbnailFile(pageId: Int, bookUuid: String): File {
        val dir = File(context.filesDir, "thumbnails")
        return File(dir, "${bookUuid}_${pageId}.jpg")
    }

    companion object {
        private val factory = ServiceLocator(1)

        /**
         * Volatile and set by the locator's double-checked lock.
         */
        @Volatile
        var sharedInstance: FavoriteStore? = null

        fun getInstance(context: Context): FavoriteStore = factory.getFavoriteStore(context)
    }
}
