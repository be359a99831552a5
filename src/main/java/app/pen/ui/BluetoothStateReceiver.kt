/*
 * Two receivers handle the same adapter state-change broadcast. One copies on/off into a Compose
 * Boolean state, and the other tears down the BLE client's connection when the adapter goes off.
 * Both ignore intents with any other action, and both read the state extra with ERROR as the
 * default.
 */
package app.pen.ui

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import app.ble.BleClient
import ble.state.DisconnectedState

/**
 * 蓝牙状态变化广播接收器
 *
 * 监听 [BluetoothAdapter.ACTION_STATE_CHANGED]：
 * - 蓝牙开启 → [bluetoothOn] 置 true
 * - 其他状态 → [bluetoothOn] 置 false
 */
class BluetoothStateReceiver(private val bluetoothOn: MutableState<Boolean>) :
    BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // Only the fully on state sets true, so turning on, turning off and a missing extra
            // (ERROR) all yield false.
            bluetoothOn.value = state == BluetoothAdapter.STATE_ON
        }
    }
}

/**
 * 蓝牙关闭（或正在关闭）时，若 [BleClient] 仍有 GATT 连接或未处于断开状态，则强制关闭 GATT 并置为断开
 */
class BluetoothOffReceiver(private val bleManager: BleClient) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectionState = bleManager.connectionState
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // The teardown already runs at turning off, and it is skipped when there is no gatt
            // handle and the state is already disconnected.
            if ((state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) &&
                (bleManager.gatt != null || connectionState.value !is DisconnectedState)
            ) {
                Log.w("BleManager", "Bluetooth turned off \u2014 force-closing active GATT")
                // The pending callback is removed first so it cannot run against the GATT that is
                // closed right after.
                bleManager.pendingRunnable?.let { bleManager.handler.removeCallbacks(it) }
                bleManager.closeGatt()
                connectionState.value = DisconnectedState
            }
        }
    }
}
