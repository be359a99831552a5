/*
 * Wraps one GATT operation as a Runnable: kind 0 closes the connection and logs any failure, and
 * any other kind starts service discovery.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.util.Log

class GattTask(private val gatt: BluetoothGatt?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                try {
                    gatt.hashCode()
                    gatt!!.close()
                } catch (e: Exception) {
                    Log.e("BleManager", "Error closing GATT", e)
                }
            }
            else -> {
                gatt?.discoverServices()
            }
        }
    }
}
