/*
 * Holds the click action for both call sites as one invokable object, and picks its behaviour by
 * the constructor that built it. Each constructor fills only the fields its kind uses and sets the
 * rest to null, and invoke asserts those fields with !!, so the kind and the filled fields must
 * stay in step. Kind 0 starts a connection in the view model's scope and hides the sheet in the
 * caller's scope; kind 1 hands its states to submitFeedback.
 */
package app.pen.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.ble.scan.BleScanViewModel
import ble.state.BleDevice
import ble.state.BleDeviceState
import ble.state.ConnectedState
import api.net.ApiClient
import app.ble.scan.submitFeedback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler shared by two call sites: kind 0 connects to a listed device and hides the sheet,
 * kind 1 raises a flag and starts a background task.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class DeviceClickLambda : () -> Unit {
    /**
     * Only the constructors set this, to 0 or 1. invoke runs the second branch for every value
     * other than 0.
     */
    private val kind: Int
    private val scope: CoroutineScope
    private val viewModel: BleScanViewModel?
    private val device: BleDevice?
    private val connectionState: State<BleDeviceState>?
    private val scanning: State<Boolean>?
    private val sheetState: SheetState?
    private val onDismiss: (() -> Unit)?
    private val repository: ApiClient?
    private val started: MutableState<Boolean>?
    private val firstState: MutableState<*>?
    private val secondState: MutableState<*>?
    private val thirdState: MutableState<*>?
    private val fourthState: MutableState<*>?

    constructor(
        viewModel: BleScanViewModel,
        device: BleDevice,
        scope: CoroutineScope,
        connectionState: State<BleDeviceState>,
        scanning: State<Boolean>,
        sheetState: SheetState,
        onDismiss: () -> Unit,
    ) {
        kind = 0
        this.viewModel = viewModel
        this.device = device
        this.scope = scope
        this.connectionState = connectionState
        this.scanning = scanning
        this.sheetState = sheetState
        this.onDismiss = onDismiss
        repository = null
        started = null
        firstState = null
        secondState = null
        thirdState = null
        fourthState = null
    }

    constructor(
        repository: ApiClient,
        started: MutableState<Boolean>,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        scope: CoroutineScope,
    ) {
        kind = 1
        this.scope = scope
        this.started = started
        this.repository = repository
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.fourthState = fourthState
        viewModel = null
        device = null
        connectionState = null
        scanning = null
        sheetState = null
        onDismiss = null
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = viewModel!!
                // A click while a device is connected does nothing, so neither a new connection
                // nor a sheet hide starts.
                if (connectionState!!.value !is ConnectedState) {
                    val device = device!!
                    val isScanning = scanning!!.value
                    // Cancelling the earlier job first means a second click replaces the first
                    // attempt instead of running beside it. selectedMac is set before the launch,
                    // so that row can show its spinner at once.
                    viewModel.connectJob?.cancel()
                    viewModel.selectedMac.value = device.address
                    // The connection runs in viewModelScope rather than in scope, so it does not
                    // depend on the lifetime of the scope used for the sheet. isScanning is the
                    // value read at click time.
                    viewModel.connectJob = viewModel.viewModelScope.launch {
                        viewModel.connectToDevice(
                            device = device,
                            isScanning = isScanning,
                        )
                    }
                    val sheetState = sheetState!!
                    val onDismiss = onDismiss!!
                    // hide suspends until the sheet animation ends, and only then is onDismiss
                    // called.
                    scope.launch {
                        sheetState.hide()
                        onDismiss()
                    }
                }
            }
            else -> {
                // started becomes true before the coroutine is launched, so anything reading it
                // sees the change at once.
                started!!.value = true
                val repository = repository!!
                val firstState = firstState!!
                val secondState = secondState!!
                val thirdState = thirdState!!
                val fourthState = fourthState!!
                scope.launch {
                    // These casts are unchecked, so the caller of the second constructor must pass
                    // a String, String, Boolean and String? state in that order.
                    @Suppress("UNCHECKED_CAST")
                    submitFeedback(
                        repository,
                        firstState as MutableState<String>,
                        secondState as MutableState<String>,
                        started,
                        thirdState as MutableState<Boolean>,
                        fourthState as MutableState<String?>,
                    )
                }
            }
        }
    }
}
