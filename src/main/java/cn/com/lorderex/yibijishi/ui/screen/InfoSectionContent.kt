/*
 * Places the slot content in a Column arranged from the top and aligned to the start; content runs
 * with ColumnScope as its receiver, so column modifiers such as weight work inside it.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
fun InfoSectionContent(content: @Composable ColumnScope.() -> Unit, backgroundColor: Int) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        content()
    }
}
