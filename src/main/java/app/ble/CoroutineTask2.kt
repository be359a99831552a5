/*
 * Runs one of three suspend actions chosen by mode: 0 tests for a ConnectingState, 1 sends a
 * greeting through the target service's parser, and any other mode runs target as a Callable.
 */
package app.ble

import android.util.Log
import app.pen.PenDataParser
import ble.state.ConnectingState
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import java.util.concurrent.Callable

class CoroutineTask2(
    val mode: Int,
    var target: Any?
) {
    suspend operator fun invoke(argument: Any?): Any? {
        return when (this.mode) {
            0 -> argument is ConnectingState
            1 -> {
                // Sends the app id to the device as a greeting; failures are only logged.
                try {
                    (this.target as BleDataService).bleRepository.store.parser.sendGreeting(PenDataParser.APP_ID)
                } catch (e: Exception) {
                    Log.e("BleDataService", "Failed to send greeting: " + e.message, e)
                }
                Unit
            }
            else -> (this.target as Callable<*>).call()
        }
    }
}
