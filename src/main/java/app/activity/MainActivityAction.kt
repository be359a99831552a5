package app.activity

import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import cn.com.lorderex.yibijishi.MainActivity

/**
 * Actions bound to [MainActivity]: kind 4 runs after sign-in (asks for the BLE permissions, first
 * showing the rationale when any is missing), 5 confirms the rationale, 6 dismisses it.
 */
class MainActivityAction(private val activity: MainActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            4 -> {
                val granted = MainActivity.BLE_PERMISSIONS.all {
                    ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
                }
                if (granted) activity.requestBlePermissions() else activity.loadingState.value = true
            }
            5 -> {
                activity.loadingState.value = false
                activity.requestBlePermissions()
            }
            else -> activity.loadingState.value = false
        }
    }
}
