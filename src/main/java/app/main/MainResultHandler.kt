/*
 * Receives MainActivity's activity results, with the kind of result chosen by mode. Mode 0 reads a
 * captcha ActivityResult and stores a PendingResult on the activity for later pickup. Any other
 * mode reads a permission map: if all permissions are granted it starts the session listener and
 * the BLE data service in the foreground, and otherwise it shows a long warning. Because result is
 * typed Any?, a mode that does not match the registered contract fails with a ClassCastException.
 */
package app.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import cn.com.lorderex.yibijishi.MainActivity
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import es.dmoral.toasty.Toasty

class MainResultHandler(
    private val activity: MainActivity,
    private val mode: Int // 0 = captcha activity result, otherwise permission request result
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data
                    // A missing extra becomes an empty string, so no field is null, and success is
                    // true whenever the code is RESULT_OK.
                    activity.pendingResult = PendingResult(
                        lotNumber = data?.getStringExtra("lot_number") ?: "",
                        captchaOutput = data?.getStringExtra("captcha_output") ?: "",
                        passToken = data?.getStringExtra("pass_token") ?: "",
                        genTime = data?.getStringExtra("gen_time") ?: "",
                        success = true
                    )
                } else {
                    // Any code other than RESULT_OK, cancellation included, replaces an earlier
                    // pending result with empty fields and success false.
                    activity.pendingResult = PendingResult("", "", "", "", false)
                }
            }
            else -> {
                // Keys are never read; only the grant values matter.
                val permissions = result as Map<*, *>
                // An empty map counts as not granted. Every value must be a Boolean or the cast
                // throws.
                val allGranted = permissions.isNotEmpty() && permissions.values.all { it as Boolean }
                if (allGranted) {
                    Toasty.success(activity, "蓝牙权限已授予", Toasty.LENGTH_SHORT, true).show()
                    // When sessionManager is null the listener is skipped, but the service still
                    // starts.
                    activity.sessionManager?.startListener()
                    val intent = Intent(activity, BleDataService::class.java)
                    intent.action = "cn.com.lorderex.yibijishi.ACTION_START"
                    // startForegroundService needs API 26 or higher, and Android requires the
                    // started service to call startForeground soon after.
                    activity.startForegroundService(intent)
                } else {
                    Toasty.warning(
                        activity,
                        "需要蓝牙权限才能使用笔连接功能\n" +
                            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                "此应用需要蓝牙权限来扫描和连接笔设备。\n\nThis app needs Bluetooth permissions to scan and connect to pen devices."
                            else
                                "此应用需要蓝牙和位置权限来扫描和连接笔设备。" +
                                "位置权限是 Android 系统要求的，用于蓝牙扫描。\n\nThis app needs Bluetooth and Location permissions to scan and connect to pen devices. Location permission is required by Android for BLE scanning."),
                        Toasty.LENGTH_LONG,
                        true
                    ).show()
                }
            }
        }
    }
}
