/*
 * Holds the write and notify characteristics of a service; either may be null.
 */
package app.ble

import android.bluetooth.BluetoothGattCharacteristic

data class ServiceConfig(
    val writeChar: BluetoothGattCharacteristic?,
    val notifyChar: BluetoothGattCharacteristic?,
)
