package app.main

import androidx.compose.runtime.MutableState
import app.storage.StorageRepository
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles each session-expired event: nobody is signed in any more, the BLE permission flag is
 * reset and the app returns to the login screen. [api.net.ApiClient] has already cleared the token.
 */
class NetworkEventCollector(
    private val storage: StorageRepository,
    private val granted: MutableState<Boolean>,
    private val screen: MutableState<AppScreen>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        storage.setCurrentId(-1)
        granted.value = false
        screen.value = AppScreen.LOGIN
    }
}
