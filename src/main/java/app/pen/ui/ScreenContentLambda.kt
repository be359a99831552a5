package app.pen.ui

import androidx.compose.runtime.Composable
import app.ble.scan.BleScanViewModel
import cn.com.lorderex.yibijishi.ui.screen.MainScreen

/**
 * AppContent 中展示的扫描页内容
 */
@Composable
fun ScreenContent(viewModel: BleScanViewModel, onBack: () -> Unit) {
    // This is a pure pass-through, so MainScreen decides when onBack is invoked.
    MainScreen(viewModel, onBack)
}
