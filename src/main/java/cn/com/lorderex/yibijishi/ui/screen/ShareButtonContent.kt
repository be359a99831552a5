/*
 * Fills a Row scope with a 16dp share icon, or a spinner while loading is true, followed by a 4dp
 * gap and a small label.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.ShareButtonContent(loading: MutableState<Boolean>) {
    // The spinner and the icon share the 16dp size, so switching between states keeps the label in
    // the same place.
    if (loading.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
    } else {
        Icon(Icons.Default.Share, null, modifier = Modifier.size(16.dp))
    }
    // The spacer and text sit outside the if, so they render in both states.
    Spacer(modifier = Modifier.width(4.dp))
    Text("分享", fontSize = 12.sp)
}
