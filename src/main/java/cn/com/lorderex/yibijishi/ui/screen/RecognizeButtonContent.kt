/*
 * Fills a button's row slot with a 16 dp Refresh icon, a 4 dp gap and 12 sp text that reads "重新识别"
 * (recognize again). As a RowScope extension, the three children lay out side by side in the
 * caller's Row, and the scope argument itself goes unused.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object RecognizeButtonContent : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp)
        )
        Spacer(modifier = Modifier.Companion.width(4.dp))
        Text(
            text = "重新识别",
            fontSize = 12.sp
        )
    }
}
