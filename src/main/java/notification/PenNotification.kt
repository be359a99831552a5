package notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * The pen service's ongoing notification (channel `ble_service_channel`): the pen's name, and the
 * battery level while connected.
 */
fun createNotification(context: Context, deviceName: String, battery: Int, connected: Boolean): Notification =
    NotificationCompat.Builder(context, "ble_service_channel")
        .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
        .setContentTitle(deviceName)
        .setContentText(if (connected) "已连接 · 电量 $battery%" else "未连接")
        .setOngoing(true)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .build()
