/*
 * Forwards its six arguments unchanged and in the same order to UpdateDialog, adding no state or
 * layout.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable

@Composable
fun ScreenRecomposeWrapper(
    name: String,
    address: String,
    serial: String,
    enabled: Boolean,
    label: String,
    onClick: () -> Unit,
) {
    UpdateDialog(name, address, serial, enabled, label, onClick)
}
