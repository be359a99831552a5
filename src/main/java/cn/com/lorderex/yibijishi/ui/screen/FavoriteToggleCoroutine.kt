/*
 * Adds or removes the current page as a favorite, keeping Compose state in step and showing a
 * toast for each outcome. The toggle method reads favoriteState to pick a branch. Removal calls
 * the store on the IO dispatcher. Adding first tries to render a thumbnail on the Default
 * dispatcher, then stores it with the note path and page number on IO. Toasts and state writes run
 * on the caller's dispatcher, because each withContext switches back when its block ends.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import app.ble.dispatch.FavoriteStore
import app.canvas.CanvasViewModel
import app.storage.StorageRepository
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Toggles favorite status for the current page, handling thumbnail generation and persistence.
 */
class FavoriteToggleCoroutine(
    private val noteRepository: FavoriteStore,
    private val notePath: String,
    private val pageNumber: Int,
    private val sizeState: StorageRepository,
    private val context: Context,
    private val thumbnailSource: CanvasViewModel?,
    private val notebook: Notebook,
    private val favoriteState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend fun toggle() {
        try {
            if (favoriteState.value) {
                sizeState.size.value.toLong().toString()
                withContext(Dispatchers.IO) {
                    noteRepository.removeFavorite(notePath, pageNumber)
                }
                // Set only after the store call returns, so a thrown exception leaves the page
                // shown as favorited.
                favoriteState.value = false
                Toasty.info(context, "已取消收藏", Toast.LENGTH_SHORT, true).show()
            } else {
                // A failed thumbnail render still lets the page be favorited, just without an image
                val thumbBitmap: Bitmap? = thumbnailSource?.let { pg ->
                    try {
                        // Skipped when thumbnailSource is null, which yields a null bitmap.
                        withContext(Dispatchers.Default) {
                            pg.renderThumbnail(400, notebook.backgroundImagePath)
                        }
                    } catch (e: Exception) {
                        Log.w("NotebookDetailScreen", "Thumbnail render failed", e)
                        null
                    }
                }
                sizeState.size.value.toLong().toString()
                withContext(Dispatchers.IO) {
                    noteRepository.addFavorite(thumbBitmap, notePath, pageNumber)
                }
                // Like removal, the flag changes only once the store has accepted the favorite.
                favoriteState.value = true
                Toasty.success(context, "已收藏", Toast.LENGTH_SHORT, true).show()
            }
        } catch (e: Exception) {
            // Catches failures from either store call and appends the exception message to the
            // error toast.
            Log.e("NotebookDetailScreen", "Favorite action failed", e)
            Toasty.error(context, "操作失败: ${e.message}", Toast.LENGTH_SHORT, true).show()
        } finally {
            // The finally block clears the loading flag after success, a caught failure or
            // cancellation alike.
            loadingState.value = false
        }
    }
}
