package app.ble.scan

/**
 * Scan state that carries only a failure message.
 */
data class Error(val message: String) : ScanState()
