package app.start

import androidx.core.content.FileProvider
import api.net.ApiClient
import app.auth.data.AuthRepository
import app.backup.BookMetaManager
import app.backup.NotebookBackup
import app.ble.BleAutoConnectManager
import app.ble.BleClient
import app.ble.dispatch.BookMetaRepository
import app.ble.dispatch.FavoriteStore
import app.ble.dispatch.NotebookRepository
import app.ble.repository.BleManager
import app.ble.repository.PenApiClient
import app.editable.repo.AppSettings
import app.editable.repo.EditableDocRepository
import app.export.PdfExporter
import app.storage.StorageRepository
import auth.TokenStore
import cn.com.lorderex.yibijishi.notebook.database.NotebookDatabase
import version.VersionRepository

/**
 * The app's stores are process singletons, and Robolectric keeps statics from test to test: each
 * would go on using the files folder and database of the test that built it. Tests start, and
 * leave, without them.
 */
object AppStores {
    private val singletons = listOf(
        NotebookDatabase::class.java to "INSTANCE", StorageRepository::class.java to "instance",
        BookMetaManager::class.java to "instance", NotebookBackup::class.java to "instance",
        NotebookRepository::class.java to "instance", BookMetaRepository::class.java to "instance",
        TokenStore::class.java to "instance", FavoriteStore::class.java to "sharedInstance",
        EditableDocRepository::class.java to "instance", AppSettings::class.java to "instance",
        AuthRepository::class.java to "instance", ApiClient::class.java to "instance",
        PenApiClient::class.java to "instance", VersionRepository::class.java to "instance",
        BleManager::class.java to "instance", BleClient::class.java to "instance",
        BleAutoConnectManager::class.java to "instance",
        PdfExporter::class.java to "serviceInstance", PdfExporter::class.java to "editableInstance",
    )

    /** Drops every store (closing the database first when [closeDatabase]) and the share sheet's cached folders. */
    fun reset(closeDatabase: Boolean = false) {
        if (closeDatabase) {
            (NotebookDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as NotebookDatabase?)?.close()
        }
        for ((cls, field) in singletons) cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        // FileProvider keeps each authority's roots (the folders of the test that first shared) in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
