/*
 * Turns Android GATT callbacks into updates on the shared BleClient. Notification bytes go to
 * onDataReceived. Connection changes set or clear the client's gatt, characteristic,
 * connectingAddress and connectionState, and a new connection installs a write function on the
 * client's parser. The expected order is connect, then service discovery posted on the client's
 * handler, then a delayed notification descriptor write, and ConnectedState is published only
 * after that descriptor write succeeds. A failure during discovery or descriptor setup calls
 * manager.disconnect(), while a non-success connection status tears down the parser, device cache
 * and GATT itself and publishes ErrorState.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.util.Log
import cn.com.lorderex.yibijishi.bluetooth.utils.BleCore
import config.BleConfig
import constants.BleConstants
import app.util.hex.HexCodec
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ble.state.ConnectedState
import ble.state.DisconnectedState
import ble.state.ErrorState

/**
 * GATT 回调处理类
 */
class GattCallback(private val manager: BleClient) : BluetoothGattCallback() {

    // Replaced by newer onCharacteristicChanged(gatt, characteristic, value) from API 33+
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        // The older overload reads the characteristic's value field and silently drops the event
        // when the characteristic or its value is null.
        val data = characteristic?.value ?: return
        manager.onDataReceived(data)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        // The API 33+ overload gets the bytes directly, and both overloads hand them to the same
        // manager.onDataReceived.
        manager.onDataReceived(value)
    }

    @Suppress("DEPRECATION")
    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        // Only failures are acted on here, by logging; a failed write is not retried and changes
        // no client state.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val hexData = HexCodec.toHexString(characteristic?.value ?: ByteArray(0))
        } else {
            Log.e("BleManager", "Characteristic write failed with status: $status")
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        // Cancel the connection timeout on any callback
        manager.handler?.removeCallbacks(manager.connectTimeoutRunnable)
        // Any non-success status counts as a failure, whatever newState says, and the code returns
        // before the newState switch.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("BleManager", "Connection state change error: status=$status, newState=$newState, GATT: ${gatt?.hashCode()}")
            manager.characteristic = null
            manager.connectingAddress = null
            val dataBuffer = manager.parser
            // closeConnection runs in the parser's own scope, and runBlocking waits for it, so the
            // parser is closed before the GATT is closed and the error state is published.
            val closeJob = dataBuffer.scope.launch { dataBuffer.closeConnection() }
            runBlocking { closeJob.join() }
            // The try block keeps an exception from refreshDeviceCache or close from skipping the
            // clearing of manager.gatt and the ErrorState update below.
            try {
                gatt?.let {
                    manager.refreshDeviceCache(it)
                    it.close()
                }
            } catch (e: Exception) {
                Log.e("BleManager", "Error closing GATT after connection error", e)
            }
            manager.gatt = null
            manager.connectionState.value = ErrorState(null, "Connection failed with status: $status")
            return
        }
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                manager.connectingAddress = gatt?.device?.address
                gatt?.device?.address?.let { addr ->
                    synchronized(BleConfig.lock) {
                        // A non-zero sessionHandle left from an earlier link is first passed to
                        // BleCore.a, and then the new result replaces it; a result that is not a
                        // Long leaves sessionHandle at 0, which turns off the packet step in the
                        // write lambda.
                        val mac = BleConfig.addressToBytes(addr)
                        if (BleConfig.sessionHandle != 0L) {
                            BleCore.a(3405691582L, BleConfig.sessionHandle, null, null)
                        }
                        val result = BleCore.a(2670895559L, 0L, null, mac)
                        BleConfig.sessionHandle = (result as? Long) ?: 0L
                    }
                    // The parser is initialized only after sessionHandle has been set for this
                    // address.
                    manager.parser.initialize(addr)
                    // Binds the write callback; the reconnect callback binds both again
                    val target = manager
                    // The lambda reads target.gatt and target.characteristic on every write rather
                    // than capturing them, so it picks up the characteristic that
                    // onServicesDiscovered sets later. Until then, writes log a warning and return
                    // false.
                    fun bindCallbacks() {
                        val dataBuffer = target.parser
                        dataBuffer.onConnectionChange = { data ->
                            val g = target.gatt
                            val c = target.characteristic
                            if (g != null && c != null) {
                                try {
                                    // Copying keeps copyInto from changing the caller's array.
                                    val dataToWrite = data.copyOf()
                                    val sessionHandle = BleConfig.sessionHandle
                                    // With no session handle or an empty packet, the bytes are
                                    // written unchanged.
                                    if (sessionHandle != 0L && dataToWrite.isNotEmpty()) {
                                        val encrypted = BleCore.a(455884110L, sessionHandle, dataToWrite, null) as? ByteArray
                                        // Only the first 14 bytes are replaced. For example, a
                                        // 20-byte packet keeps its last 6 bytes as given; a shorter
                                        // packet is replaced whole.
                                        if (encrypted != null) encrypted.copyInto(dataToWrite, 0, 0, minOf(14, encrypted.size, dataToWrite.size))
                                    }
                                    // The lambda's result is true only when the write is accepted:
                                    // WriteHelper must return GATT_SUCCESS on API 33+, and
                                    // writeCharacteristic must return true on older APIs.
                                    // Exceptions and a missing GATT or characteristic give false.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        WriteHelper.writeWithValue(g, c, dataToWrite) == BluetoothGatt.GATT_SUCCESS
                                    } else {
                                        @Suppress("DEPRECATION")
                                        c.value = dataToWrite
                                        @Suppress("DEPRECATION")
                                        g.writeCharacteristic(c)
                                    }
                                } catch (e: Exception) { Log.e("BleManager", "Write failed", e); false }
                            } else { Log.w("BleManager", "Cannot write: GATT or characteristic not available"); false }
                        }
                        // Calling bindCallbacks again reinstalls both lambdas on whatever
                        // target.parser is at that moment.
                        dataBuffer.onReconnected = { _ ->
                            bindCallbacks()
                        }
                    }
                    bindCallbacks()
                }
                // Discovery is posted to the handler rather than started inside this callback, and
                // it never starts if handler is null.
                manager.handler?.post {
                    gatt?.discoverServices()
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                gatt?.hashCode()
                // This follows the same teardown as the error path, without the try block, and it
                // ends in DisconnectedState.
                manager.characteristic = null
                manager.connectingAddress = null
                val dataBuffer = manager.parser
                val closeJob = dataBuffer.scope.launch { dataBuffer.closeConnection() }
                runBlocking { closeJob.join() }
                gatt?.let { manager.refreshDeviceCache(it); it.close() }
                manager.gatt = null
                manager.connectionState.value = DisconnectedState
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
            // Services are checked in a fixed order (primary, secondary, tertiary), and the first
            // one present supplies both characteristics.
            val result: ServiceConfig? = when {
                gatt.getService(BleConstants.PRIMARY_SERVICE_UUID) != null -> {
                    val s = gatt.getService(BleConstants.PRIMARY_SERVICE_UUID)
                    ServiceConfig(
                        s.getCharacteristic(BleConstants.PRIMARY_WRITE_UUID),
                        s.getCharacteristic(BleConstants.PRIMARY_NOTIFY_UUID)
                    )
                }
                gatt.getService(BleConstants.SECONDARY_SERVICE_UUID) != null -> {
                    val s = gatt.getService(BleConstants.SECONDARY_SERVICE_UUID)
                    ServiceConfig(
                        s.getCharacteristic(BleConstants.SECONDARY_WRITE_UUID),
                        s.getCharacteristic(BleConstants.SECONDARY_NOTIFY_UUID)
                    )
                }
                gatt.getService(BleConstants.TERTIARY_SERVICE_UUID) != null -> {
                    val s = gatt.getService(BleConstants.TERTIARY_SERVICE_UUID)
                    ServiceConfig(
                        s.getCharacteristic(BleConstants.TERTIARY_WRITE_UUID),
                        s.getCharacteristic(BleConstants.TERTIARY_NOTIFY_UUID)
                    )
                }
                else -> null
            }

            if (result != null) {
                // The write characteristic is stored at once, so the write lambda can use it
                // before notifications are enabled 300 ms later on the handler.
                manager.characteristic = result.writeChar
                manager.handler?.postDelayed({
                    try {
                        // A missing notify descriptor, a non-success status from
                        // writeDescriptorValue, or any exception each end the connection through
                        // manager.disconnect().
                        val notifyDescriptor = result.notifyChar?.getDescriptor(BleConstants.NOTIFY_DESCRIPTOR_UUID)
                        if (notifyDescriptor != null) {
                            gatt.setCharacteristicNotification(result.notifyChar, true)
                            val descStatus = WriteHelper.writeDescriptorValue(gatt, notifyDescriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                            if (descStatus != BluetoothGatt.GATT_SUCCESS) {
                                Log.e("BleManager", "Failed to write descriptor")
                                manager.disconnect()
                            }
                        } else {
                            Log.e("BleManager", "Notify descriptor not found")
                            manager.disconnect()
                        }
                    } catch (e: Exception) {
                        Log.e("BleManager", "Descriptor write exception", e)
                        manager.disconnect()
                    }
                }, 300)
            } else {
                Log.e("BleManager", "Required service not found")
                manager.disconnect()
            }
        } else {
            Log.e("BleManager", "Service discovery failed with status: $status")
            manager.disconnect()
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The connection counts as ready only at this point, and a null device address or name
            // is published as an empty string.
            manager.connectionState.value = ConnectedState(gatt?.device?.address ?: "", gatt?.device?.name ?: "")
        } else {
            Log.e("BleManager", "Descriptor write failed with status: $status")
            manager.disconnect()
        }
    }
}
