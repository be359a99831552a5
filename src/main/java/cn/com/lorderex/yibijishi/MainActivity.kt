package cn.com.lorderex.yibijishi

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.ble.BleAutoConnectManager
import app.ble.repository.BleManager
import app.callback.TaskRunnable
import app.main.ActivityContentLambda
import app.main.MainResultHandler
import app.main.PendingResult
import cn.com.lorderex.yibijishi.auth.ui.CaptchaActivity

/**
 * The app's only activity: hosts the Compose root, the captcha round-trip and the BLE permission
 * request, and tells the pen service when the app goes to the foreground or background.
 */
class MainActivity : ComponentActivity() {
    /** While true, the root content shows the BLE permission rationale. */
    val loadingState: MutableState<Boolean> = mutableStateOf(false)

    /** Receives the four captcha values once the captcha activity succeeds. */
    var captchaCallback: ((String, String, String, String) -> Unit)? = null

    /** The latest captcha result; each one set is handed to [captchaCallback] at once. */
    var pendingResult: PendingResult? = null
        set(value) {
            field = value
            if (value != null) TaskRunnable(3, value, this).run()
        }

    var sessionManager: BleAutoConnectManager? = null

    @Suppress("UNCHECKED_CAST")
    private val captchaLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultHandler(this, 0) as ActivityResultCallback<ActivityResult>
    )

    @Suppress("UNCHECKED_CAST")
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        MainResultHandler(this, 1) as ActivityResultCallback<Map<String, Boolean>>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionManager = BleAutoConnectManager.getInstance(this, BleManager.getInstance(this))
        setContent { ActivityContentLambda(this, 1).Content() }
    }

    override fun onStart() {
        super.onStart()
        sendForegroundState(true)
    }

    override fun onStop() {
        sendForegroundState(false)
        super.onStop()
    }

    private fun sendForegroundState(foreground: Boolean) {
        sendBroadcast(
            Intent("cn.com.lorderex.yibijishi.ACTION_FOREGROUND_STATE")
                .putExtra("is_foreground", foreground)
                .setPackage(packageName)
        )
    }

    /** Opens the captcha; [callback] gets lot number, captcha output, pass token and time. */
    fun requestCaptcha(phone: String, callback: (String, String, String, String) -> Unit) {
        captchaCallback = callback
        captchaLauncher.launch(Intent(this, CaptchaActivity::class.java))
    }

    /** Asks for the BLE permissions; granted ones come back at once. */
    fun requestBlePermissions() {
        permissionLauncher.launch(BLE_PERMISSIONS)
    }

    companion object {
        /** From API 31 scan and connect are runtime permissions; older levels need location. */
        val BLE_PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT >= 31) {
            arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
        } else {
            arrayOf(
                "android.permission.BLUETOOTH",
                "android.permission.BLUETOOTH_ADMIN",
                "android.permission.ACCESS_FINE_LOCATION"
            )
        }
    }
}
