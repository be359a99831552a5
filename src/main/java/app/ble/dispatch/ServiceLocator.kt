/*
 * Creates and caches shared stores with double-checked locking, each in a static field of the
 * class it builds. defaultMeta supplies metadata for uncached books. The instance also acts as a
 * CallFactory and implements two scroll callbacks as no-ops.
 */
package app.ble.dispatch

import android.content.Context
import app.call.Call
import app.call.CallFactory
import app.call.RequestParams
import app.storage.StorageRepository
import app.support.CoroutineScopeHolder
import version.VersionRepository
import cn.com.lorderex.yibijishi.http.model.BookMetaData
import markdown.parser.ScopedAdapter

/**
 * Simple service locator for core dependencies.
 * Uses lazy double-check singleton pattern.
 */
open class ServiceLocator(val type: Int) : CallFactory, androidx.core.view.l_2 {

    companion object {
        var sharedInstance: ServiceLocator? = null
    }

    /**
     * Metadata used for a book that has none cached.
     */
    fun defaultMeta(bookId: Long): BookMetaData {
        // A4 is the page size string; the other values are fixed and identical for every book.
        return BookMetaData(bookId, "A4", null, null, 100, 0, 0, 1)
    }

    fun getFavoriteStore(context: Context): FavoriteStore {
        // The lock is this locator instance, so only callers sharing the same locator are
        // serialized.
        return FavoriteStore.sharedInstance ?: synchronized(this) {
            FavoriteStore.sharedInstance ?: FavoriteStore(context.applicationContext).also {
                FavoriteStore.sharedInstance = it
            }
        }
    }

    fun getCacheStore(context: Context): StorageRepository {
        return StorageRepository.instance ?: synchronized(this) {
            // Built on applicationContext, like getFavoriteStore.
            StorageRepository.instance ?: StorageRepository(context.applicationContext).also {
                StorageRepository.instance = it
            }
        }
    }

    fun getPreferenceStore(context: Context): VersionRepository {
        return VersionRepository.instance ?: synchronized(this) {
            // Receives the context exactly as passed, not applicationContext.
            VersionRepository.instance ?: VersionRepository(context).also {
                VersionRepository.instance = it
            }
        }
    }

    override fun create(params: RequestParams): Call {
        // params must be a CoroutineScopeHolder, or the cast throws.
        return ScopedAdapter(params as CoroutineScopeHolder)
    }

    /**
     * Does nothing; the same holds for onScrollProgress.
     */
    override fun onScrollLimit(
        firstItemOffset: Int,
        lastItemEdgeOffset: Int,
        visibleThreshold: Int,
        loadingAllPages: Boolean
    ) {
    }

    override fun onScrollProgress(
        firstItemOffset: Int,
        lastItemEdgeOffset: Int,
        visibleThreshold: Int,
        scrollProgress: Int
    ) {
    }

}
