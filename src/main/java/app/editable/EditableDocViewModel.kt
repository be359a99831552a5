package app.editable

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.editable.repo.AppSettings
import app.editable.repo.EditableDocRepository
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * ViewModel holding editable-document state.
 */
class EditableDocViewModel(context: Context) : ViewModel() {
    /**
     * Only the application context is kept, so the singletons built from it never hold on to an
     * Activity.
     */
    internal val appContext = context.applicationContext

    // Double-checked lazy creation of the shared repository instance.
    internal val store: EditableDocRepository = EditableDocRepository.instance
        ?: synchronized(EditableDocRepository) {
            // This second check under the lock stops two threads that both saw null from each
            // creating a repository.
            EditableDocRepository.instance
                ?: EditableDocRepository(appContext.applicationContext)
                    .also { EditableDocRepository.instance = it }
        }

    internal val pageStore = AppSettings.getInstance(appContext)
    internal val repository: StorageRepository = StorageRepository.getInstance(appContext)

    // ── State streams ──────────────────────────────────────────────────────

    private val _strokes = MutableStateFlow<List<EditableDoc>>(emptyList())
    val strokes: StateFlow<List<EditableDoc>> = _strokes.asStateFlow()
    internal val _strokesState: MutableStateFlow<List<EditableDoc>> get() = _strokes

    private val _busy = MutableStateFlow(false)
    internal val busyState: MutableStateFlow<Boolean> get() = _busy
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    // Status text of the last copy, rename or delete.
    private val _selection = MutableStateFlow<String?>(null)
    val selection: StateFlow<String?> = _selection.asStateFlow()
    internal val selectionState: MutableStateFlow<String?> get() = _selection

    private val _progress = MutableStateFlow(-1f)
    internal val progressState: MutableStateFlow<Float> get() = _progress
    val progress: StateFlow<Float> = _progress.asStateFlow()

    // Uuid of the document just created.
    private val _page = MutableStateFlow<String?>(null)
    val page: StateFlow<String?> = _page.asStateFlow()
    internal val pageState: MutableStateFlow<String?> get() = _page

    private val _clipboard = MutableStateFlow<List<EditableStroke>?>(null)
    val clipboard: StateFlow<List<EditableStroke>?> = _clipboard.asStateFlow()

    init {
        viewModelScope.launch {
            // Mirrors the repository's stroke list only while viewModelScope is active, so
            // collection stops when the ViewModel is cleared.
            store.strokes.collect { _strokes.value = it }
        }
    }

    /**
     * Copies the image at [sourcePath] into [targetDir] as [targetName], keeping its
     * extension ("jpg" when it has none). Returns the new path, or null on failure.
     */
    fun copyImageToDir(sourcePath: String, targetDir: File, targetName: String): String? {
        return try {
            val src = File(sourcePath)
            if (!src.exists()) return null
            // "scan.png" gives "png". A name with no dot, or one ending in a dot, gives a blank
            // extension, so "jpg" is used instead.
            val ext = src.name.substringAfterLast('.', "")
                .ifBlank { "jpg" }
            val dst = File(targetDir, "$targetName.$ext")
            // copyTo does not overwrite by default. An existing target throws, which is caught
            // below and returns null.
            src.copyTo(dst)
            dst.absolutePath
        } catch (e: Exception) {
            Log.w("EditableDocViewModel", "Failed to copy image $sourcePath: ${e.message}")
            null
        }
    }

    /**
     * Copy selected strokes to the internal clipboard.
     */
    fun copySelectedStrokes(strokes: List<EditableStroke>, selectedIds: Set<Long>) {
        // An empty selection leaves the previous clipboard contents in place rather than clearing
        // them.
        if (selectedIds.isEmpty()) return
        // Ids reset to 0 and arrays copied, so pasted strokes share no mutable arrays with the
        // originals.
        _clipboard.value = strokes
            .filter { it.id in selectedIds }
            .map { s -> s.copy(
                id = 0L,
                outlineFlat = s.outlineFlat.copyOf(),
                rawFlat = s.rawFlat.copyOf(),
                bounds = s.bounds.copyOf(),
            ) }
    }

    /**
     * Copies [strokes] (all of them) to the internal clipboard.
     */
    fun copyToClipboard(strokes: List<EditableStroke>) {
        copySelectedStrokes(strokes, strokes.map { it.id }.toSet())
    }

    /**
     * Deletes a page and returns the new page count.
     * Returns 1 without deleting when only one page is left, and the current count on error.
     */
    suspend fun deletePage(bookPath: String, nidLower: Int, currentPageCount: Int): Int {
        // A document always keeps at least one page. Counts of zero or below also report 1.
        if (currentPageCount <= 1) return 1
        return try {
            pageStore.deletePage(bookPath, nidLower, currentPageCount)
            val after = currentPageCount - 1
            // The stored count is written only after deletePage returns. Any exception in either
            // step gives the caller the unchanged count.
            withContext(Dispatchers.IO) { pageStore.setPageCount(bookPath, after) }
            after
        } catch (e: Exception) {
            android.util.Log.e("EditableDocViewModel", "deletePage failed", e)
            currentPageCount
        }
    }
}
