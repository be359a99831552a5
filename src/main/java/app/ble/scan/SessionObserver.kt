package app.ble.scan

import androidx.compose.runtime.MutableState
import app.main.AppScreen
import app.storage.StorageRepository
import kotlinx.coroutines.coroutineScope

/** Sends the app back to login whenever a call reports the session expired (401). */
suspend fun observeSession(storage: StorageRepository, granted: MutableState<Boolean>, screen: MutableState<AppScreen>) {
    coroutineScope { SuspendActionContinuation(11, 0, storage, granted, screen).invoke(this) }
}
