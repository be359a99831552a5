package app.ble.parser

import android.util.Log
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import cn.com.lorderex.yibijishi.sdk.wrapper.DPTPSDKWrapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implements FlowCollector so that every PenEvent collected from a flow goes straight into
 * handlePenEvent.
 */
class BleDataParser(private val bleService: BleDataService): FlowCollector<PenEvent> {
    override suspend fun emit(value: PenEvent) {
        handlePenEvent(value)
    }


    suspend fun handlePenEvent(event: PenEvent) {
        when (event) {
            is PenEvent.Connected -> {
                // Each of the three native calls on connect has its own guard: the pen pointer
                // must be nonzero and the connected flag set. A nonzero return code is treated as
                // a failure.
                if (bleService.bleRepository.store.parser.penPtr != 0L && bleService.bleRepository.store.parser.isConnected) {
                    DPTPSDKWrapper.getPenInfo(bleService.bleRepository.store.parser.penPtr).let {
                        if(it != 0){
                            Log.e("BleDataParser", "Get pen info failed with code: $it")
                        }
                    }
                } else {
                    Log.w("BleDataParser", "Pen not connected")
                }


                //Set RTC

                var timestamp = System.currentTimeMillis() / 1000

                // The clock is set in whole seconds since the epoch, so 1_700_000_000_500 ms
                // becomes 1_700_000_000.
                if (bleService.bleRepository.store.parser.penPtr != 0L && bleService.bleRepository.store.parser.isConnected) {
                    DPTPSDKWrapper.setPenRtc(bleService.bleRepository.store.parser.penPtr, timestamp).let {
                        if(it != 0){
                            Log.e("BleDataParser", "Set RTC failed with code: $it")
                        }
                    }
                } else {
                    Log.w("BleDataParser", "Pen not connected")
                }


                // Data transfer starts only after the pen info request and the clock update. On
                // failure, an Error event carrying the native code is emitted and the handler
                // returns.
                if (bleService.bleRepository.store.parser.penPtr != 0L && bleService.bleRepository.store.parser.isConnected) {
                    DPTPSDKWrapper.startDataTransfer(bleService.bleRepository.store.parser.penPtr, 0).let {
                        if (it != 0) {
                            Log.e("BleDataParser", "Start data transfer failed with code: $it")
                            bleService.bleRepository.store.parser.events.tryEmit(PenEvent.Error(it, "Start data transfer failed"))
                            return
                        }
                    }
                } else {
                    Log.w("BleDataParser", "Pen not connected")
                    // When the guard fails, an Error with code -1 goes to the parser's events
                    // flow.
                    bleService.bleRepository.store.parser.events.tryEmit(PenEvent.Error(-1, "Pen not connected"))
                }


            }






            is PenEvent.Info -> {
                // If runningInfo or its battery is null, the previous battery level is kept.
                bleService.batteryLevel = event.runningInfo?.battery ?: bleService.batteryLevel
                bleService.updateNotification()
            }
            is PenEvent.Page -> {
                // Page events are forwarded only when the page changes. With stored stats (3, 7),
                // an event for (3, 7) returns here, while (3, 8) replaces the stats and reaches
                // the stroke processor.
                if (event.bookId == bleService.mutableStats.value.first && event.pageId == bleService.mutableStats.value.second)
                    return
                bleService.mutableStats.value = Pair(event.bookId, event.pageId)
                bleService.strokeProcessor.onPenEvent(event)

            }
            else -> {
                // 委托给 StrokeProcessor 处理
                bleService.strokeProcessor.onPenEvent(event)

                // 电量为 10 的倍数时更新通知
                if (bleService.batteryLevel % 10 == 0) {
                    // The notification refreshes on every other event while the stored level is a
                    // multiple of ten, including zero.
                    bleService.updateNotification()
                }
            }
        }
    }
}
