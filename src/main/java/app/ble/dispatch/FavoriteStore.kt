package app.ble.dispatch

import android.content.Context
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import java.io.File

/**
 * 收藏夹仓库
 */
class FavoriteStore(private val context: Context) {

    private val favoriteDao = NotebookDatabase.getInstance(context).favoriteDao()


    suspend fun isPageFavorite(bookUuid: String, pageId: Int): Boolean {
        return favoriteDao.getByBookAndPage(bookUuid, pageId) != null
    }

    /**
     * Only builds the path thumbnails/<bookUuid>_<pageId>.jpg. It neither creates the folder nor
     * checks that the file exists.
     */
    fun getThumbnailFile(pageId: Int, bookUuid: String): File {
        val dir = File(context.filesDir, "thumbnails")
        return File(dir, "${bookUuid}_${pageId}.jpg")
    }

    companion object {
        private val factory = ServiceLocator(1)

        @Volatile
        var sharedInstance: FavoriteStore? = null
    }
}
