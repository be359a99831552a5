/*
 * Bridges the SDK's connector calls to the session. Outgoing command bytes are queued on the
 * session's command channel, and an SDK disconnect request becomes a soft reset launched on the
 * session scope.
 */
package app.pen

import android.util.Log
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKPenConnector
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import kotlinx.coroutines.launch

class PenConnector(val session: PenDataParser) : DPTPSDKPenConnector {
    override fun output(macNo: Long, data: DPTPSDKBytes) {
        // trySend never suspends, so a full or closed channel only logs, and the bytes are
        // dropped.
        val result = session.commandChannel.trySend(data)
        if (result.isFailure) {
            Log.e("BleDataParser", "Failed to queue output data: ${result.exceptionOrNull()}")
        }
    }

    override fun disconnect(macNo: Long) {
        session.events.tryEmit(PenEvent.Log("SDK请求断开 → 执行软重置"))
        val macAddress = session.macAddress
        session.scope.launch { session.onDisconnect(macAddress, isRetry = false) }
    }
}
