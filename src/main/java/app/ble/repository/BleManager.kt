/*
 * Wraps one process-wide BleClient so callers can read its device list, connection, scanning and
 * pen-event flows, start scans and disconnect without touching the client directly. The companion
 * builds a single instance from the application context, and its remembered-device helpers read
 * and write BlePreferences.prefs, throwing IllegalStateException until those prefs exist.
 * startScan checks the scanner, the scanning flag and the adapter in that order, then clears the
 * device list, installs a fresh ScanListener and marks scanning as on. If the platform call
 * throws, it rolls both back and publishes an ErrorState. disconnect(true) also forgets the
 * remembered device.
 */
package app.ble.repository

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.ble.BleClient
import app.ble.ScanListener
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ErrorState
import cn.com.lorderex.yibijishi.sdk.model.PenEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import preferences.BlePreferences

class BleManager(context: Context) {
    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked read in getInstance on
         * other threads.
         */
        @Volatile
        private var instance: BleManager? = null

        fun getInstance(context: Context): BleManager =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a client, and the application context keeps no Activity alive
                // through the singleton.
                instance ?: BleManager(context.applicationContext).also { instance = it }
            }

        /**
         * 登出时调用，清除已记忆的设备和自动连接状态
         */
        fun clearRememberedDevice(){
            // Fails fast when prefs were never set, before any key is touched.
            val p = BlePreferences.prefs
                ?: throw IllegalStateException("BlePreferences not initialized. Call init(context) first.")
            val editor = p.edit()
            // Auto-connect is switched off explicitly rather than removed, so a later read sees
            // false instead of whatever default the reader uses.
            editor.putBoolean("auto_connect_enabled", false)
            editor.remove("remembered_device_address")
            editor.remove("remembered_device_name")
            editor.remove("last_connected_time")
            // apply updates the in-memory prefs at once and writes to disk in the background, so
            // this does not block the caller.
            editor.apply()
        }
        /**
         * 获取已记忆的设备信息，如果没有则返回 null
         */
        fun getRememberedDevice(): Pair<String, String>? {
            val p = BlePreferences.prefs
                ?: throw IllegalStateException("BlePreferences not initialized. Call init(context) first.")
            val address = p.getString("remembered_device_address", null)
            val name = p.getString("remembered_device_name", null)
            // Both keys must be present: a stored address with no name, or the reverse, yields
            // null.
            return if (address != null && name != null) {
                address to name
            } else null
        }
    }

    val store: BleClient = BleClient.getBleManager(context.applicationContext)
    /**
     * The getter just returns store, so manager and store always refer to the same client.
     */
    private val manager: BleClient get() = store

    // 委托获取 state
    val devices: StateFlow<List<BleDevice>> = manager.devices
    val connectionState: StateFlow<BleDeviceState> = manager.connectionState
    val scanning: StateFlow<Boolean> = manager.scanningState
    val events: SharedFlow<PenEvent> = manager.parser.eventFlow
    /**
     * This is the same parser flow as events, so it carries every PenEvent, not only errors.
     */
    val errors: SharedFlow<PenEvent> = manager.parser.eventFlow
    val disconnectedAddresses: Flow<String> = manager.disconnectedAddresses

    /** 笔翻页事件 */
    fun getPageChanges(): Flow<PenEvent.Page> = errors.filterIsInstance<PenEvent.Page>()

    /**
     * 开始扫描 BLE 设备
     */
    @SuppressLint("MissingPermission")
    fun startScan() {
        // With no scanner the method only logs; scanningState and connectionState are left
        // unchanged.
        val scanner = manager.leScanner ?: run {
            Log.e("BleManager", "BluetoothLeScanner not available")
            return
        }

        // Refusing a second start keeps a second ScanListener from replacing the callback that the
        // running scan was started with.
        if (manager.scanningState.value) {
            Log.w("BleManager", "Already scanning")
            return
        }

        val adapter = manager.bluetoothAdapter
        // A null adapter is treated the same as a disabled one.
        if (adapter == null || !adapter.isEnabled) {
            Log.w("BleManager", "startScan: Bluetooth adapter is not enabled, skipping")
            return
        }
        
        // 清空扫描结果
        manager.devices.value = emptyList()
        // 创建扫描回调
        val scanCallback = ScanListener(manager)
        // The callback is stored before startScan, so the client holds the same listener the
        // scanner reports to.
        manager.scanCallback = scanCallback
        try {
            scanner.startScan(scanCallback)
            // Scanning is marked true only after startScan returns without throwing.
            manager.scanningState.value = true
        } catch (e: SecurityException) {
            Log.e("BleManager", "startScan: BLUETOOTH_SCAN permission revoked: ${e.message}")
            // Each failure path clears the stored callback and the scanning flag so a later
            // startScan is not refused as already scanning.
            manager.scanCallback = null
            manager.scanningState.value = false
            // The cause is null, so the error carries only the user-facing message; observers of
            // connectionState see this value.
            manager.connectionState.value = ErrorState(
                null,
                "蓝牙扫描权限被撤销，请重新授权"
            )
        } catch (e: IllegalStateException) {
            Log.e("BleManager", "startScan: Bluetooth adapter turned off during scan start: ${e.message}")
            manager.scanCallback = null
            manager.scanningState.value = false
            manager.connectionState.value = ErrorState(
                null,
                "蓝牙已关闭，请开启蓝牙后重试"
            )
        }
    }

    // 委托方法
    fun disconnect(isLogout: Boolean = false) {
        // The client disconnects first, so if isLogout is true and the prefs are missing,
        // clearRememberedDevice throws only after the disconnect has run.
        manager.disconnect()
        if (isLogout){
            clearRememberedDevice()
        }
    }


}
