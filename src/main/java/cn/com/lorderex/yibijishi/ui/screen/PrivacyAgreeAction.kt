/*
 * Handles both outcomes of the privacy consent prompt and reports the choice through a channel.
 * The primary constructor defaults to the agree path (label 0). The secondary constructor, told
 * apart by its swapped parameter order, builds the decline path (label 1).
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.app.Activity
import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.channels.Channel

class PrivacyAgreeAction(
    private val context: Context,
    private val channel: Channel<Boolean>,
    private val label: Int = 0
) : () -> Unit {
    override fun invoke() {
        when (label) {
            0 -> {
                // Mode 0 is Context.MODE_PRIVATE, and apply writes the flag asynchronously.
                context.getSharedPreferences("app_privacy", 0)
                    .edit()
                    .putBoolean("privacy_agreed", true)
                    .apply()
                CrashReport.setIsDevelopmentDevice(
                    context,
                    false
                )
                // Bugly crash reporting starts only here, after the consent flag is stored.
                CrashReport.initCrashReport(
                    context.applicationContext,
                    "YOUR_BUGLY_APP_ID",
                    false
                )
                channel.trySend(element = true)
            }
            else -> {
                channel.trySend(element = false)
                (context as? Activity)?.finish()
            }
        }
    }

    constructor(channel: Channel<Boolean>, context: Context) : this(
        context = context,
        channel = channel,
        label = 1
    )

}
