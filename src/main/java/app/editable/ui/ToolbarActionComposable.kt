/*
 * Renders one toolbar control, app bar or whole screen chosen by kind, and hands the same onClick
 * to each of them. Kinds 5, 8 and 10 draw a TopAppBar with a light grey container whose navigation
 * icon is a nested instance of this class with kind 4, 7 or 9. That nested instance gets the same
 * changedFlags and onClick, so the bar's icon fires the caller's action. changedFlags is only
 * passed on to those nested instances and is never read here.
 */
package app.editable.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import cn.com.lorderex.yibijishi.ui.screen.NoNetworkDialog
import cn.com.lorderex.yibijishi.ui.screen.PenManagementComposableSingletons
import cn.com.lorderex.yibijishi.ui.screen.PenManagementScreen
import cn.com.lorderex.yibijishi.ui.screen.QuotaComposableSingletons
import cn.com.lorderex.yibijishi.ui.screen.QuotaScreen
import cn.com.lorderex.yibijishi.ui.screen.ScreenComposableSingletons
import cn.com.lorderex.yibijishi.ui.screen.aboutScreen
import cn.com.lorderex.yibijishi.ui.screen.feedbackScreen

internal class ToolbarActionComposable(private val changedFlags: Int, private val kind: Int, private val onClick: () -> Unit) {
    /**
     * The opt-in is needed because TopAppBar and TopAppBarDefaults are experimental in Material 3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Kinds 0 to 13 each have a branch; any other value, negatives included, shows
        // NoNetworkDialog with onClick.
        when (kind) {
            0 -> TextButton(onClick = onClick) { EditLambdas.lambdaC() }
            // The holder field kind 1 named (ScreenLambdas.composableLambda2) exists nowhere: the same back icon as kind 4.
            1 -> IconButton(onClick = onClick, content = ScreenComposableSingletons.lambda38)
            2 -> IconButton(onClick = onClick, content = PenManagementComposableSingletons.lambda2)
            // Kinds 3, 6, 11 and 13 render whole screens rather than buttons, passing onClick as
            // their single argument.
            3 -> PenManagementScreen(onClick)
            4 -> IconButton(onClick = onClick, content = ScreenComposableSingletons.lambda38)
            // The title and navigation icon must be composable lambdas, so the nested kind-4
            // button is built and invoked inside one.
            5 -> TopAppBar(title = ScreenComposableSingletons.lambda37, navigationIcon = { ToolbarActionComposable(changedFlags, 4, onClick)() }, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFF5F5F5)))
            6 -> aboutScreen(onClick)
            7 -> IconButton(onClick = onClick, content = ScreenComposableSingletons.lambda15)
            8 -> TopAppBar(title = ScreenComposableSingletons.lambda14, navigationIcon = { ToolbarActionComposable(changedFlags, 7, onClick)() }, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFF5F5F5)))
            9 -> IconButton(onClick = onClick, content = ScreenComposableSingletons.lambda25)
            10 -> TopAppBar(title = ScreenComposableSingletons.lambda24, navigationIcon = { ToolbarActionComposable(changedFlags, 9, onClick)() }, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFF5F5F5)))
            11 -> feedbackScreen(onClick)
            12 -> IconButton(onClick = onClick, content = QuotaComposableSingletons.lambda2)
            13 -> QuotaScreen(onClick)
            else -> NoNetworkDialog(onClick)
        }
    }
}
