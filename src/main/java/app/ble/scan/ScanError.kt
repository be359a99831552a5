/*
 * Scan state for a failure, carrying its message text.
 */
package app.ble.scan

data class ScanError(val message: String) : ScanState()
