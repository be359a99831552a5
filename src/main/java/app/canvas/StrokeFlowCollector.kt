/*
 * Feeds the BLE service's event flow and connected-device flow into the view model, each through a
 * BleFlowCollector created with 0 or 1.
 */
package app.canvas

import cn.com.lorderex.yibijishi.sdk.service.BleDataService

class StrokeFlowCollector(
    private val service: BleDataService,
    private val viewModel: CanvasViewModel
) {

    suspend fun collectEvents() {
        // Suspends until the flow completes or the coroutine is cancelled.
        service.events.collect(BleFlowCollector(viewModel, 0))
    }

    suspend fun collectConnectedDevice() {
        service.connectedDevice.collect(BleFlowCollector(viewModel, 1))
    }
}
