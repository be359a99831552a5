/*
 * Works as a Compose DisposableEffect body: it registers a receiver for adapter state-change
 * broadcasts and returns a disposable that holds the same context and receiver.
 */
package app.pen.ui

import android.content.Context
import android.content.IntentFilter
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/**
 * 蓝牙开关状态监听
 *
 * 动态注册蓝牙状态变化广播，由 [BluetoothStateReceiver] 实时更新 [bluetoothOn]；
 * 返回的 [BluetoothReceiverDisposable] 负责释放。
 */
class BluetoothReceiverEffect(
    private val context: Context,
    private val bluetoothOn: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Each invocation makes a new receiver, and that same instance goes to the returned
        // disposable, because unregistering needs the exact object that was registered here.
        val receiver = BluetoothStateReceiver(bluetoothOn)
        (context.registerReceiver(
            receiver,
            IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
        ))
        return BluetoothReceiverDisposable(context, receiver)
    }
}
