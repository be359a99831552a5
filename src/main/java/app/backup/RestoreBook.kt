/*
 * Brings a non-ACTIVE book back to ACTIVE for a user: it finds the row by uuid, refuses if the row
 * is already active or another ACTIVE row holds the same bookId, moves the book's directory to
 * "active/<bookId>" under the user's storage root, then updates status and path in the database.
 * Ordinary failures come back as Result.failure, but BookConflictException is rethrown, so callers
 * must catch it.
 */
package app.backup

import android.util.Log
import app.backup.BookMetaManager.Companion.TAG
import app.files.FileUtils
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import java.io.File

suspend fun BookMetaManager.restoreBook(uuid: String, uid: String): Result<Unit> {
        return try {
            val entity = bookDao.getByUuid(uuid)
                ?: return Result.failure(IllegalArgumentException("Book not found: $uuid"))

            if (entity.status == BookEntity.BookStatus.ACTIVE.value) {
                return Result.failure(IllegalStateException("Book is already active: $uuid"))
            }

            // Only one ACTIVE book per uid and bookId is allowed. The existing book's uuid and
            // name are thrown so the caller can resolve the conflict.
            val existingActive = bookDao.getActiveByBookId(uid, entity.bookId)
            if (existingActive != null) {
                throw BookConflictException(
                    conflictingUuid = existingActive.uuid,
                    conflictingName = existingActive.name,
                    conflictingId = entity.bookId
                )
            }

            // A null root fails before any file is touched.
            val storageRoot = getOrCreateDir(uid)
                ?: return Result.failure(IllegalStateException("Cannot resolve storage dir for uid=$uid"))

            store.prepare()

            val fromDir = File(storageRoot, entity.storagePath)
            // For bookId 7 the directory lands at "active/7" whatever storagePath held before.
            val targetPath = "active/${entity.bookId}"
            val toDir = File(storageRoot, targetPath)

            // A missing source dir only warns; the DB is still updated
            val fromExists = fromDir.exists()
            if (!fromExists) {
                Log.w(TAG, "restoreBook: source dir not found: ${fromDir.absolutePath}, only updating DB")
            } else {
                // Clear stale directory if it exists
                if (toDir.exists()) {
                    // When recursive deletion leaves the directory behind, FileUtils.deleteFile is
                    // tried as a second pass.
                    deleteRecursively(toDir)
                    if (toDir.exists()) {
                        FileUtils.deleteFile(toDir)
                    }
                }
                // Creates the parent "active" directory so the rename has somewhere to land.
                toDir.parentFile?.mkdirs()

                // renameTo reports failure by returning false rather than throwing, so the result
                // must be checked to reach the copy fallback.
                val renamed = fromDir.renameTo(toDir)
                if (!renamed) {
                    Log.w(TAG, "renameTo failed, trying copy+delete: ${fromDir.absolutePath} -> ${toDir.absolutePath}")
                    // Fall back to copy + delete
                    FileUtils.copyDir(fromDir, toDir)
                    FileUtils.deleteFile(fromDir)
                    Log.i(TAG, "restoreBook: copy+delete succeeded")
                } else {
                    Log.i(TAG, "restoreBook: moved ${fromDir.absolutePath} -> ${toDir.absolutePath}")
                }
            }

            // Always update DB status and storage path
            bookDao.updateStatusAndPath(uuid, BookEntity.BookStatus.ACTIVE.value, targetPath)

            Log.i(TAG, "restoreBook success: uuid=$uuid, path=$targetPath")
            Result.success(Unit)
        } catch (e: BookConflictException) {
            // Without this clause the generic catch below would turn the conflict into a
            // Result.failure.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "restoreBook failed: uuid=$uuid", e)
            Result.failure(e)
        }
    }
