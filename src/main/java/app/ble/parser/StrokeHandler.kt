package app.ble.parser

import app.ble.CoroutineTask
import cn.com.lorderex.yibijishi.canvas.model.PenStroke
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import kotlinx.coroutines.launch

class StrokeHandler(
    private val service: BleDataService,
    private val type: Int
) :
    (PenStroke?) -> Unit {
    override fun invoke(stroke: PenStroke?) {
        // Type 0 only publishes the stroke (null clears the live stroke). Other types launch a
        // task per completed stroke.
        when (this.type) {
            0 -> {
                service.mutableConnectedDevice.value = stroke
            }
            else -> {
                if (stroke == null) return
                service.scope.launch { CoroutineTask(12, service, 0, stroke).invoke(this) }
            }
        }

    }
}
