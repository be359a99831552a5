/*
 * Runs one service task chosen by a numeric flag: writing stroke statistics to a file on the IO
 * dispatcher, flushing storage buffers, or collecting the repository's connection-state and error
 * flows.
 */
package app.ble.parser

import android.util.Log
import app.ble.MultiActionSuspendLambda
import app.storage.StrokeFileTask
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

object BleTaskCoroutine {
    suspend fun run(service: BleDataService, flag: Int) {
        when (flag) {
            0 -> {
                // One snapshot of the stats pair is taken. Its first and second values go to
                // StrokeFileTask as total and once.
                val stats = service.mutableStats.value
                val total = stats.first
                val once = stats.second
                val storage = service.storageRepository
                withContext(Dispatchers.IO) {
                    StrokeFileTask(
                        storage,
                        total,
                        once,
                        null,
                        0
                    ).invokeSuspend(Unit)
                }
            }
            1, 3, 4 -> {
                service.storageRepository.flushAll()
            }
            2 -> {
                service.storageRepository.flushAll()
                Log.d("BleDataService", "All buffers flushed")
            }
            // Flags 5 and above suspend until the flow completes or the caller is cancelled.
            // collectLatest cancels a handler still running when a newer state arrives.
            5 -> {
                service.bleRepository.connectionState.collectLatest { MultiActionSuspendLambda(service, 7).invoke(it) }
            }
            else -> {
                service.bleRepository.errors.collect(BleDataParser(service))
            }
        }
    }
}
