package app.notebook.viewmodel

import android.util.Log
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Polls the active books until the BLE book appears, then reloads the notebooks.
suspend fun NotebookViewModel.waitForBleBook(bookId: Long) {
        val storage = pageStore
        try {
            // Backoff: 0.2s, 0.5s, then 1s eight times
            val delays = listOf(200L, 500L) + List(8) { 1000L }
            for (delayMs in delays) {
                delay(delayMs)
                val activeBooks = withContext(Dispatchers.IO) {
                    storage.listBooks(BookEntity.BookStatus.ACTIVE)
                }
                // Stops at the first check that finds the book.
                if (bookId in activeBooks) {
                    loadNotebooks()
                    return
                }
            }
            Log.w("NotebookViewModel", "BLE new book $bookId still not found after ${delays.size} attempts, giving up")
        } finally {
            // Runs on success, on giving up, on error or on cancellation, so bookId never stays
            // pending.
            pendingLoads.remove(bookId)
        }
    }
