/*
 * Dispatches a four-argument callback on index. One branch launches an unbind request with four
 * strings, one applies a pinch gesture to scale and offset states, and the default starts an auth
 * request for the stored phone number.
 */
package app.pen.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.viewModelScope
import y0.LoadingState
import y0.LoginViewModel
import app.ble.scan.BleScanViewModel
import app.ble.scan.DeviceConflict
import app.ble.scan.submitAuthRequest
import app.ble.scan.unbindSms
import app.util.clamp
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

/**
 * 四参数 Lambda
 */
class PenActionLambda(
    val index: Int,
    val receiver: Any,
    val argument: Any,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ) {
        when (index) {
            0 -> {
                val viewModel = receiver as BleScanViewModel
                val macAddress = (argument as DeviceConflict).macAddress
                // The String casts run inside the coroutine, so a wrong argument type fails there
                // rather than at the call.
                viewModel.viewModelScope.launch { unbindSms(viewModel, macAddress, p1 as String, p2 as String, p3 as String, p4 as String) }
            }

            1 -> {
                // 双指缩放与平移
                val pan = p2 as Offset
                val zoom = (p3 as Number).toFloat()
                val scale = receiver as MutableState<Float>
                val offset = argument as MutableState<Offset>
                // Scale is multiplied by zoom (2 × 1.25 = 2.5) and passed through clamp with
                // bounds 0.5 and 3. Pan is added to the offset without limit, and p1 and p4 are
                // ignored.
                scale.value = clamp(scale.value * zoom, 0.5f, 3f)
                offset.value += pan
            }

            else -> {
                val viewModel = receiver as LoginViewModel
                val phone = (argument as MutableState<String>).value
                viewModel.uiState.value = LoadingState
                viewModel.viewModelScope.launch { submitAuthRequest(viewModel, phone, p1 as String, p2 as String, p3 as String, p4 as String) }
            }
        }
    }
}
