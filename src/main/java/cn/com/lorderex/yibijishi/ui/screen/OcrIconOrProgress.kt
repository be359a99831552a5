/*
 * Returns a composable lambda for a 20 dp icon slot: a spinner while the first state is true,
 * otherwise a scanner or visibility icon.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shows a small spinner while loading, otherwise an icon chosen by the second state.
fun OcrIconOrProgress(isLoading: MutableState<Boolean>, isActive: MutableState<Boolean>): @Composable () -> Unit = {
    if (isLoading.value) {
        // Sized like the icon below, so swapping between the two keeps the slot the same size.
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
    } else {
        // Shows Visibility when the second state is true and DocumentScanner when it is false,
        // with no content description.
        Icon(
            imageVector = if (isActive.value) Icons.Default.Visibility else Icons.Default.DocumentScanner,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
}
