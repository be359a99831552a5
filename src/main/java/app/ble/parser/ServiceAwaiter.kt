/*
 * Returns a running service at once. Otherwise, under a class lock, callers reuse the pending
 * serviceReady deferred or install a new one in place of a completed one, then await it after the
 * lock is released.
 */
package app.ble.parser

import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import kotlinx.coroutines.CompletableDeferred

object ServiceAwaiter {
    suspend fun awaitService(): BleDataService {
        return BleDataService.instance?.takeIf { it.serviceRunning.value }
            ?: synchronized(BleDataService::class.java) {
                BleDataService.serviceReady?.takeIf { !it.isCompleted }
                    ?: CompletableDeferred<BleDataService>().also {
                        BleDataService.serviceReady = it
                    }
            }.await()
    }
}
