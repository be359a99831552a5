/*
 * Runs one page operation for a book path relative to the storage root, with kind choosing it: 0
 * deletes the page's files, 1 loads its strokes, and any other value saves. Delete and save yield
 * Unit, while load yields what readStrokes returns or an empty list, so callers cast the Any
 * result.
 */
package app.storage

import android.util.Log
import java.io.File
import kotlinx.coroutines.delay

class PageTask(
    val storage: StorageRepository,
    val storagePath: String,
    val page: Int=0,
    val kind: Int,
) {
    suspend fun run(): Any {
        return when (kind) {
            0 -> { // DELETE
                try {
                    val root = storage.rootDir()
                    if (root != null) {
                        // The page number becomes the file name, so page 5 maps to original/5.dat
                        // and ocr/5.md. Each file is checked on its own, so a page missing one
                        // still loses the other.
                        val binFile = File(root, "$storagePath/original/$page.dat")
                        if (binFile.exists()) {
                            binFile.delete()
                            binFile.absolutePath
                        }
                        val mdFile = File(root, "$storagePath/ocr/$page.md")
                        if (mdFile.exists()) {
                            mdFile.delete()
                            mdFile.absolutePath
                        }
                    }
                } catch (e: Exception) {
                    Log.e("StorageRepository", "Error deleting page by storagePath=$storagePath, page=$page", e)
                }
                Unit
            }
            1 /*LOAD*/ -> { // LOAD
                try {
                    val pageFile = storage.pageFile(storagePath, page)
                    if (pageFile != null && pageFile.exists()) {
                        try {
                            // A read failure is caught here so it is logged with the page number,
                            // while the outer catch covers errors from pageFile itself.
                            storage.readStrokes(pageFile)
                        } catch (e: Exception) {
                            Log.e("StorageRepository", "Failed to load strokes from path=$storagePath, page=$page", e)
                            // Return empty list on error
                            emptyList<Any>()
                        }
                    } else {
                        emptyList<Any>()
                    }
                } catch (e: Exception) {
                    Log.e("StorageRepository", "Error loading strokes by path", e)
                    emptyList<Any>()
                }
            }
            else /* SAVE = 2 */ -> { // SAVE
                // Suspends for 500 ms before calling deactivate, so a save always takes at least
                // that long to complete.
                delay(500)
                storage.deactivate(storagePath)
                Unit
            }
        }
    }
}
