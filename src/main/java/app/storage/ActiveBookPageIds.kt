/*
 * Lists a book's page IDs from the integer names of the .dat files under active/<bookId>/original
 * in the storage root. It returns an empty list when the root is null, the folder is absent or an
 * exception occurs.
 */
package app.storage

import android.util.Log
import java.io.File

// Active Storage operations implementation
    
    /**
     * Get list of page IDs in book
     */
    suspend fun StorageRepository.getActiveBookPageIds(bookId: Long): List<Int> {
        return try {
            val root = rootDir()
            if (root != null) {
                val activeDir = File(root, "active/$bookId/original")
                if (activeDir.exists()) {
                    // Files whose base name is not an integer, such as cover.dat, are dropped, and
                    // the order follows listFiles, which is not guaranteed.
                    val pageIds=activeDir.listFiles(PageFileFilter(1))?.mapNotNull { it.nameWithoutExtension.toIntOrNull() }?.toList()
                    pageIds ?: emptyList()
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("StorageRepository", "Error getting page IDs for book $bookId", e)
            emptyList()
        }
    }
