/*
 * Turns each stateful-task callback from the pen SDK into an OtaProgress event on the session's
 * event flow, with the payload bytes unchanged.
 */
package app.pen

import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKBytes
import cn.com.lorderex.yibijishi.sdk.listener.DPTPSDKStatefulTaskCallback
import cn.com.lorderex.yibijishi.sdk.model.PenEvent

class OtaCallback(val session: PenDataParser) : DPTPSDKStatefulTaskCallback {
    override fun onStatefulTaskCallback(macNo: Long, task: Int, data: DPTPSDKBytes) {
        session.events.tryEmit(PenEvent.OtaProgress(macNo, task, data.data))
    }
}
