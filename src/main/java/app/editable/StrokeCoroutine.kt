/*
 * Binds a view model, a set of stroke ids and a Long value. applyPayload sets that value as the
 * colour of every stroke whose id is in the set. loadOcrResult reads a UTF-8 text file for the
 * same value and a page index from storage, returning null when the file is absent or reading
 * fails.
 */
package app.editable

import android.util.Log
import app.storage.StorageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StrokeCoroutine(
    private val target: EditableCanvasViewModel,
    private val payload: Set<Long>,
    private val bookId: Long,
) {

    /**
     * Присваивает штрихам, id которых входят в payload, новое значение.
     */
    suspend fun applyPayload() {
        // Обновляем локальное состояние
        target.strokesFlow.value = target.strokesFlow.value.map {
            // The whole list is replaced in one assignment rather than edited in place, and
            // strokes outside payload are kept unchanged.
            if (it.id in payload) it.copy(color = bookId) else it
        }
    }

    fun loadOcrResult(
        storage: StorageRepository,
        pageIndex: Int,
        fileName: String
    ): String? {
        return try {
            val file = storage.getFile(bookId, pageIndex, fileName, isStroke = false)
            if (file == null || !file.exists()) return null
            file.reader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            Log.e("StorageRepository", "Error loading OCR result for book=$bookId, page=$pageIndex", e)
            null
        }
    }
}
