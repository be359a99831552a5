/*
 * Draws four navigation bar items inside the bar's row scope, each marked selected when the shared
 * tab state holds its index, 0 through 3. Every item's click handler is a NavigationClickLambda
 * built from that same MutableState plus a per-item number. Because each item reads
 * selectedTab.value, the selected flags recompose whenever that value changes.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import lambdas.NavigationClickLambda

@Composable
fun RowScope.MainNavigationBarContent(
    selectedTab: MutableState<Int>,
) {
    NavigationBarItem(
        selected = selectedTab.value == 0,
        onClick = remember(selectedTab) { NavigationClickLambda(selectedTab, 25) },
        icon = DescriptionIconLambda,
        label = HomeNavigationLabel,
    )
    NavigationBarItem(
        selected = selectedTab.value == 1,
        onClick = remember(selectedTab) { NavigationClickLambda(selectedTab, 26) },
        icon = FavoritesIconLambda,
        label = DevicesNavigationLabel,
    )
    NavigationBarItem(
        selected = selectedTab.value == 2,
        onClick = remember(selectedTab) { NavigationClickLambda(selectedTab, 27) },
        icon = InfoIconContent,
        label = PenManagementNavigationLabel,
    )
    NavigationBarItem(
        selected = selectedTab.value == 3,
        onClick = remember(selectedTab) { NavigationClickLambda(selectedTab, 28) },
        icon = PersonIconContent,
        label = ProfileNavigationLabel,
    )
}
