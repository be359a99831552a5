/*
 * Dispatches each value that a flow emits to one of several actions, chosen by caseIndex, after
 * casting the untyped target to the type that case needs. In case 0, BLE states drive
 * auto-reconnect: a disconnect or error, unless the manager is stopped, launches a reconnect to
 * the device saved in BlePreferences, and a connection cancels scanning. Case 1 replaces a view
 * model's document list, and case 2 refreshes notebooks on every numeric emission. Any other case
 * runs the target as a plain callback. A target that does not match its case fails with
 * ClassCastException on the first emission.
 */
package app.ble

import android.util.Log
import ble.state.BleDeviceState
import ble.state.ConnectedState
import ble.state.DisconnectedState
import ble.state.ErrorState
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import app.editable.EditableDocViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.notebook.viewmodel.NotebookViewModel
import preferences.BlePreferences

class MultiActionFlowCollector : FlowCollector<Any?> {
    private val caseIndex: Int
    private val target: Any

    /**
     * The target must match the case: BleAutoConnectManager for 0, EditableDocViewModel for 1,
     * NotebookViewModel for 2, and a () -> Unit for any other value.
     */
    constructor(target: Any, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.target = target
    }

    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            0 -> {
                val state = value as BleDeviceState
                val m = target as BleAutoConnectManager
                try {
                    when (state) {
                        is DisconnectedState, is ErrorState -> {
                            // While the manager is stopped, disconnects and errors are ignored, so
                            // no reconnect starts.
                            if (!m.stopped) {
                                val prefs = BlePreferences.prefs
                                    ?: throw IllegalStateException("BlePreferences not initialized. Call init(context) first.")
                                val address = prefs.getString("remembered_device_address", null)
                                val name = prefs.getString("remembered_device_name", null)
                                // Both the address and the name must be stored; if either one is
                                // missing, no reconnect target exists.
                                val targetDevice = if (address != null && name != null) Pair(address, name) else null
                                // Reconnect to the remembered device unless a reconnect is already running
                                if (targetDevice != null && m.listenerJob?.isActive != true) {
                                    val (addr, _) = targetDevice
                                    // This point is reached only when listenerJob is null or not
                                    // active, so it is replaced by a new job that runs the
                                    // reconnect.
                                    m.listenerJob?.cancel()
                                    m.listenerJob = m.scope.launch {
                                        // Only the remembered address is passed; the stored name
                                        // serves only to check that a device was remembered.
                                        m.reconnect(addr, false)
                                    }
                                }
                            }
                        }
                        is ConnectedState -> m.cancelScan()
                        else -> Unit
                    }
                } catch (e: Exception) {
                    // Failures are logged per state rather than rethrown, so one bad state does
                    // not end the collection.
                    Log.e(
                        "BleAutoConnectManager",
                        "Error processing state $state in listener, continuing",
                        e
                    )
                }
            }
            1 -> {
                val list = value as List<EditableDoc>
                val m = target as EditableDocViewModel
                // The emitted list replaces the whole strokes state rather than being merged into
                // it.
                m._strokesState.value = list
            }
            2 -> {
                (value as Number).toLong()
                val m = target as NotebookViewModel
                // The emitted number is not used beyond the cast; each emission triggers one
                // refresh.
                m.refreshNotebooks()
            }
            else -> {
                val b = target as () -> Unit
                // The callback runs once per emission, and the emitted value is ignored.
                b()
            }
        }
    }
}
