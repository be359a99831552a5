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
        // Type 0 only publishes the stroke. Other types launch a task per stroke and increment
        // batteryLevel once per stroke.
        when (this.type) {
            0 -> {
                service.mutableConnectedDevice.value = stroke
            }
            else -> {
                service.scope.launch { CoroutineTask(12, service, 0, stroke).invoke(this) }
                service.batteryLevel++
            }
        }

    }
}
