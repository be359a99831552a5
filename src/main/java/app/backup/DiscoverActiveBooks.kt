/*
 * Registers, for the given user, each book directory in the store's ACTIVE listing that has no
 * ACTIVE database row yet. It holds the BookMetaManager mutex for the whole scan, so its
 * look-up-then-insert steps cannot interleave with another caller holding the same lock.
 */
package app.backup

import android.util.Log
import app.backup.BookMetaManager.Companion.TAG
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun BookMetaManager.discoverActiveBooks(uid: String) {
        // Because of this lock, a constraint violation on insert is treated as unexpected and only
        // logged.
        mutex.withLock {
            try {
                val activeDirIds = withContext(Dispatchers.IO) { store.listBooks(BookEntity.BookStatus.ACTIVE) }
                for (bookIdLong in activeDirIds) {
                    // Non-positive ids are skipped.
                    if (bookIdLong <= 0L) continue
                    val existing = bookDao.getActiveByBookId(uid, bookIdLong)
                    if (existing != null) continue

                    val now = System.currentTimeMillis()
                    // A found id such as 42 gets a random uuid, a default name, path "active/42",
                    // and equal create and modify times.
                    val entity = BookEntity(
                        uuid = UUID.randomUUID().toString(),
                        bookId = bookIdLong,
                        ownerUid = uid,
                        name = "笔记本",
                        status = BookEntity.BookStatus.ACTIVE.value,
                        storagePath = "active/$bookIdLong",
                        createTime = now,
                        lastModifiedTime = now
                    )
                    try {
                        bookDao.insertIgnore(entity)
                        Log.i(TAG, "Auto-discovered new book: bookId=$bookIdLong, uuid=${entity.uuid}")
                    } catch (e: android.database.sqlite.SQLiteConstraintException) {
                        Log.w(TAG, "discoverActiveBooks: duplicate ACTIVE insert blocked by DB constraint, bookId=$bookIdLong (unexpected under mutex)")
                    }
                }
            } catch (e: Exception) {
                // Any other failure, including one from listBooks, is logged and swallowed, so the
                // caller sees no error and rows inserted before it remain.
                Log.e(TAG, "discoverActiveBooks failed", e)
            }
        }
    }
