/*
 * Holds one shared composable lambda for a button's content row: a delete icon, an 8 dp gap and
 * the text 清空画布.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object CanvasClearButtonLambda {
    /**
     * Being a RowScope extension, it fits Row-based content slots such as a button's.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, null)
        Spacer(Modifier.width(8.dp))
        Text("清空画布")
    }
}
