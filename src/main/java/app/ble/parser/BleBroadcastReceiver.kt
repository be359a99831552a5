/*
 * Handles one kind of broadcast per instance, chosen by the type given at construction, and acts
 * on the shared BleDataService. Type 0 waits for the Bluetooth adapter to turn on, then checks
 * permissions and saved preferences before reconnecting to the remembered device on the
 * auto-connect manager's scope. Type 1 stops auto-connect and drops the link. Any other type
 * tracks foreground state, pausing the service and flushing storage in the background.
 */
package app.ble.parser

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.ble.scan.connectBound
import androidx.core.content.ContextCompat
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import preferences.BlePreferences
import kotlinx.coroutines.launch

class BleBroadcastReceiver(
    private val service: BleDataService,
    private val type: Int
) : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent?
    ) {
        when (this.type) {
            0 -> {
                // A null intent, another action, or any adapter state other than STATE_ON does
                // nothing; a missing state extra reads as Int.MIN_VALUE, which never equals
                // STATE_ON.
                intent?.takeIf {
                    it.action == BluetoothAdapter.ACTION_STATE_CHANGED
                }?.takeIf {
                    it.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        Int.MIN_VALUE
                    ) == BluetoothAdapter.STATE_ON
                }?.run {
                    service.autoConnectManager.onBluetoothOn()
                    val manager = service.autoConnectManager
                    val managerContext = manager.context
                    // API 31 split Bluetooth access into the runtime BLUETOOTH_SCAN and
                    // BLUETOOTH_CONNECT permissions. Older releases need the legacy pair plus fine
                    // location for scanning.
                    val permissions = if (Build.VERSION.SDK_INT >= 31) {
                        arrayOf(
                            "android.permission.BLUETOOTH_SCAN",
                            "android.permission.BLUETOOTH_CONNECT"
                        )
                    } else {
                        arrayOf(
                            "android.permission.BLUETOOTH",
                            "android.permission.BLUETOOTH_ADMIN",
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                    }
                    for (permission in permissions) {
                        // Zero is PackageManager.PERMISSION_GRANTED, and one missing permission
                        // aborts the reconnect. Because run is inline, this return leaves
                        // onReceive itself, after onBluetoothOn has already been called.
                        if (ContextCompat.checkSelfPermission(managerContext, permission) != 0) {
                            Log.w("BleAutoConnectManager", "Auto connect skipped: missing Bluetooth permissions")
                            return
                        }
                    }
                    // Each preference read throws if BlePreferences was never initialized.
                    // Auto-connect counts as off when its key is absent.
                    val enabledPrefs = BlePreferences.prefs
                        ?: throw IllegalStateException("BlePreferences not initialized. Call init(context) first.")
                    if (!enabledPrefs.getBoolean("auto_connect_enabled", false)) {
                        return
                    }
                    val addressPrefs = BlePreferences.prefs
                        ?: throw IllegalStateException("BlePreferences not initialized. Call init(context) first.")
                    val address = addressPrefs.getString("remembered_device_address", null)
                    val namePrefs = BlePreferences.prefs
                        ?: throw UninitializedPropertyAccessException("lateinit property prefs has not been initialized")
                    val name = namePrefs.getString("remembered_device_name", null)
                    // A device counts as remembered only when both address and name are stored,
                    // though only the address is used to connect.
                    val rememberedDevice = if (address != null && name != null) {
                        Pair(address, name)
                    } else {
                        null
                    }
                    if (rememberedDevice == null) {
                        return
                    }
                    val deviceAddress = rememberedDevice.first
                    val job = manager.connectJob
                    // An attempt that is still active is left alone, so repeated adapter-on
                    // broadcasts don't start parallel connections. The new job is stored in
                    // connectJob so the next broadcast sees it.
                    if (job != null && job.isActive) {
                        return
                    }
                    manager.connectJob?.cancel()
                    manager.connectJob = manager.scope.launch { connectBound(manager, deviceAddress, true) }
                }
            }

            // Acts only on the app's own disconnect action. No extras are read.
            1 -> {
                intent?.takeIf {
                    it.action == "cn.com.lorderex.yibijishi.ACTION_DISCONNECT"
                }?.run {
                    service.autoConnectManager.stopListener()
                    service.bleRepository.disconnect(true)
                }
            }

            else -> {
                intent?.takeIf {
                    // The service counts as paused while the app is not in the foreground. A missing
                    // extra reads as not in the foreground.
                    it.action == "cn.com.lorderex.yibijishi.ACTION_FOREGROUND_STATE"
                }?.getBooleanExtra("is_foreground", false)
                    ?.let { isForeground ->
                        service.isPaused = !isForeground
                        // When the app leaves the foreground, storage buffers are flushed (task 1).
                        if (service.isPaused) {
                            // launch returns at once, so onReceive does not wait for the flush to
                            // finish.
                            service.scope.launch {
                                BleTaskCoroutine.run(
                                    service,
                                    1
                                )
                            }
                        }
                    }
            }
        }
    }
}
