/*
 * An OTA state holding progress, total byte count and status text.
 */
package cn.com.lorderex.yibijishi.ui.screen

data class Upgrading(
    val progress: Float, val totalBytes: Int,
    val statusText: String,
) : OtaState()
