/*
 * Scan state carrying a conflict message, device address and auto-connect flag.
 */
package app.ble.scan

data class DeviceConflict(
    val conflictMsg: String,
    val macAddress: String,
    val isAutoConnect: Boolean
) : ScanState()
