/*
 * Runs one file operation on a book directory given as a path relative to the storage root, with
 * kind choosing the operation: 0 deletes the directory tree, and any other value lists page IDs
 * from its original folder. The result comes back as Any, so callers must cast it, to Unit for
 * delete and List<Int> for load. Errors are logged and swallowed rather than thrown.
 */
package app.storage

import android.util.Log
import java.io.File

class BookFileTask(val storage: StorageRepository, val storagePath: String, val kind: Int) {
    suspend fun run(): Any {
        return when (kind) {
            0 -> { // DELETE 
                try {
                    val root = storage.rootDir()
                    if (root != null) {
                        val bookDir = File(root, storagePath)
                        if (bookDir.exists()) {
                            bookDir.deleteRecursively()
                            bookDir.absolutePath
                        } else { bookDir.absolutePath }
                    }
                } catch (e: Exception) {
                    Log.e("StorageRepository", "Error deleting book directory for storagePath=$storagePath", e)
                }
                // The delete branch yields Unit in every case: whether the directory existed, was
                // removed, or an exception was logged.
                Unit
            }
            else -> { // LOAD page IDs
                try {
                    val root = storage.rootDir()
                    if (root != null) {
                        val originalDir = File(root, "$storagePath/original")
                        if (originalDir.exists()) {
                            // Page IDs are the names of the .dat files
                            val pageFiles = originalDir.listFiles(PageFileFilter(2))
                            // For example, 3.dat and 12.dat give [3, 12] in listing order, and a
                            // missing root or folder gives an empty list.
                            pageFiles?.mapNotNull { it.nameWithoutExtension.toIntOrNull() }?.toList() ?: emptyList<Int>()
                        } else {
                            emptyList<Int>()
                        }
                    } else {
                         emptyList<Int>()
                    }
                } catch (e: Exception) {
                    Log.e("StorageRepository", "Error getting page IDs by path=$storagePath", e)
                    emptyList<Int>()
                }
            }
        }
    }
}
