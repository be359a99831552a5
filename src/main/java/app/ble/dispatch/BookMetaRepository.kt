/*
 * Keeps book metadata as Gson JSON in the private book_meta_cache preferences, keyed meta_<id>,
 * with the save time under ts_<id>. loadMetaInto fills a caller-owned map and falls back to the
 * locator's defaultMeta, so every requested id ends up with a value. Images are cached in
 * filesDir/book_images under the last path segment of their URL, which makes that file name the
 * cache key for both lookup and download.
 */
package app.ble.dispatch

import android.content.Context
import android.util.Log
import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.BookMetaData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.net.URL

/**
 * 书籍元信息缓存在本地 SharedPreferences 中。
 * 书籍图片下载到本地文件夹，读取时返回本地文件路径。
 */
class BookMetaRepository(private val context: Context) {

    /**
     * A missing key and unparsable JSON both give null.
     */
    fun loadMeta(bookId: Long): BookMetaData? {
        val json = prefs.getString("meta_$bookId", null) ?: return null
        return try {
            gson.fromJson(json, metaType)
        } catch (_: Exception) {
            null
        }
    }

    fun loadMetaInto(bookIds: List<Long>, result: java.util.HashMap<Long, BookMetaData?>) {
        for (id in bookIds) {
            // Ids already in the map keep their value, and a repeated id in bookIds is loaded only
            // once.
            if (result.containsKey(id)) continue
            val localMeta = loadMeta(id)
            val finalMeta = localMeta ?: factory.defaultMeta(id)
            result[id] = finalMeta
        }
    }

    fun saveMeta(meta: BookMetaData) {
        // apply writes asynchronously; a loadMeta right afterwards still sees the value through
        // the in-memory preferences.
        prefs.edit()
            .putString("meta_${meta.bookId}", gson.toJson(meta))
            .putLong("ts_${meta.bookId}", System.currentTimeMillis())
            .apply()
    }

    /**
     * 将图片 URL 转为缓存路径，文件不存在时返回 null。
     */
    fun getLocalImagePath(url: String?): String? {
        if (url == null) return null
        // With no slash the whole string is used. For example, img/cover.png gives cover.png. Two
        // URLs with the same last segment share one file.
        val fileName = url.substringAfterLast('/', url)
        // The folder is created even on a plain lookup.
        val file = File(context.filesDir, "book_images").apply { mkdirs() }
        val imageFile = File(file, fileName)
        return if (imageFile.exists()) imageFile.absolutePath else null
    }

    private fun downloadImage(url: String?) {
        if (url == null) return
        val fileName = url.substringAfterLast('/', url)
        // A URL ending in a slash gives a blank name and is not fetched.
        if (fileName.isBlank()) return
        val dir = File(context.filesDir, "book_images").apply { mkdirs() }
        val file = File(dir, fileName)
        // An existing file is never downloaded again.
        if (file.exists()) return
        try {
            URL(url).openStream().use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            file.length()
        } catch (e: Exception) {
            Log.w("BookMetaRepository", "Failed to download image $url: ${e.message}")
            // Removes a partly written file so the exists check does not treat it as cached.
            file.delete()
        }
    }

    companion object {
        val factory = ServiceLocator(0)
        private val gson = Gson()

        @Volatile
        var instance: BookMetaRepository? = null

        /**
         * The TypeToken keeps the generic type for Gson at runtime.
         */
        private val metaType = object : TypeToken<BookMetaData?>() {}.type
    }

    private val apiClient = ApiClient.getInstance(context)
    private val prefs = context.getSharedPreferences("book_meta_cache", Context.MODE_PRIVATE)
}
