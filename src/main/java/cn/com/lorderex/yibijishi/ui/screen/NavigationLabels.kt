package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Labels of the four bottom-bar tabs. */
val HomeNavigationLabel: @Composable () -> Unit = { Text("文稿") }
val DevicesNavigationLabel: @Composable () -> Unit = { Text("收藏夹") }
val PenManagementNavigationLabel: @Composable () -> Unit = { Text("状态") }
val ProfileNavigationLabel: @Composable () -> Unit = { Text("我的") }
