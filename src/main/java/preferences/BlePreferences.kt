package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The pen's saved settings: `auto_connect_enabled`, `remembered_device_address`,
 * `remembered_device_name` and `last_connected_time`. [init] must run once at app start (readers
 * throw while [prefs] is null).
 */
object BlePreferences {
    @Volatile
    var prefs: SharedPreferences? = null
        private set

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("ble_prefs", Context.MODE_PRIVATE)
    }
}
