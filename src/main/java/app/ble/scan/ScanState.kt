package app.ble.scan

/**
 * Step of binding and connecting a pen from the scan sheet: idle, busy, connecting, conflict,
 * error, or force unbind done.
 */
abstract class ScanState
