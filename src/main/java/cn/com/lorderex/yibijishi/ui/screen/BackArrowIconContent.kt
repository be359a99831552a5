/*
 * Draws the Material back arrow, using the auto-mirrored variant, labeled "返回" for accessibility.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Back-arrow icon used on the quota screen.
 */
@Composable
fun BackArrowIconContent() {
    // The AutoMirrored icon flips automatically in right-to-left layouts.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}
