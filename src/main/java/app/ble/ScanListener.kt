/*
 * Keeps manager.devices as a list of matching scan results with one entry per address, updating an
 * entry in place when its device is seen again, and clears scanningState when a scan fails.
 */
package app.ble

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.util.Log
import constants.BleConstants
import ble.state.BleDevice

/**
 * BLE 扫描回调类
 */
class ScanListener(private val manager: BleClient) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        // Results with no device or no advertised name are ignored.
        result?.let { res ->
            res.device?.let { device ->
                device.name?.let { name ->
                    val prefixes = BleConstants.DEVICE_NAME_PREFIXES
                    // Only the name is upper-cased, so a prefix matches only if it is itself upper
                    // case.
                    val match = prefixes.any { name.uppercase().startsWith(it) }
                    if (match) {
                        val bleDevice = BleDevice(device, name, device.address, res.rssi)
                        val devicesList = manager.devices.value
                        // If the list holds A and B and B is seen again with a new RSSI, B is
                        // replaced at index 1 and the order is kept, while an unseen C is added at
                        // the end; a new list is assigned so observers get a new value.
                        val index = devicesList.indexOfFirst { it.address == bleDevice.address }
                        val newList = devicesList.toMutableList()
                        if (index >= 0) newList[index] = bleDevice else newList.add(bleDevice)
                        manager.devices.value = newList
                    }
                }
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        Log.e("BleManager", "Scan failed with error code: $errorCode")
        // Only the scanning flag is reset, and the devices found so far stay in the list.
        manager.scanningState.value = false
    }
}
