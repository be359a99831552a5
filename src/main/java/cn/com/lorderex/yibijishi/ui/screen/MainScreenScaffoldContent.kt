/*
 * Fills the main screen's scaffold body: a full-size box, inset by the scaffold padding, shows one
 * of four pages chosen by tabIndexState. The constructor holds every state holder and view model
 * the pages need, so invoke takes only the padding. Tabs 0 and 1 each build a ButtonsContent over
 * pageState and selectedTabState to handle a chosen notebook. Tab 0 also hands tabIndexState to
 * NavigationClickLambda.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ble.scan.BleScanViewModel
import app.ble.scan.StatusAction
import app.editable.EditableDocViewModel
import app.editable.ui.ButtonsContent
import app.editable.ui.DialogActionLambda
import app.editable.ui.InputFilterHandler
import app.notebook.viewmodel.NotebookState
import ble.state.BleDeviceState
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import lambdas.NavigationClickLambda

/**
 * 主屏幕 Scaffold 内容
 */
class MainScreenScaffoldContent(
    val navigationHost: NotebookState,
    val uiConfig: EditableDocViewModel,
    val pageState: MutableState<Any?>,
    val selectedTabState: MutableState<Any?>,
    val feedbackState: MutableState<Any?>,
    val onDismiss: ComposeAction,
    val tabIndexState: MutableState<Int>,
    val modifier: Modifier,
    val changeFlags: Int,
    val dataSource: BleScanViewModel,
    val dataProvider: StatusAction,
    val contentLambda: ComposeAction,
    val itemsState: State<List<*>>,
    val selectedItemState: State<BleDeviceState>
) {
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues
    ) {
        // Applying paddingValues keeps page content clear of the scaffold's bars, and TopStart
        // pins each page to the upper-left corner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // An index outside 0 to 3 falls to the empty branch, and the box then draws nothing.
            when (tabIndexState.value) {
                0 -> {
                    // This cast is unchecked, so itemsState must hold Notebook items whenever
                    // tab 0 shows. Otherwise reading an element throws ClassCastException.
                    DocumentsPage(
                        documents = itemsState.value as List<Notebook>,
                        navigationHost = navigationHost,
                        uiConfig = uiConfig,
                        selectedDevice = selectedItemState.value,
                        onShowBindDeviceDialog = { nb -> ButtonsContent(1, pageState, selectedTabState).onNotebookSelected(nb, -1) },
                        onNotebookCreated = InputFilterHandler(feedbackState, 5),
                        onSelectDevicePage = onDismiss,
                        onNotebookClick = NavigationClickLambda(tabIndexState, 27),
                        changeFlags = modifier
                    )
                }
                1 -> {
                    // The callback ignores its second argument. Each time it fires, it wraps the
                    // item in a new DialogActionLambda and invokes it at once.
                    FavoritesPage(navigationHost) { item, _ ->
                        DialogActionLambda(item, navigationHost, ButtonsContent(1, pageState, selectedTabState)::onNotebookSelected, 1)()
                    }
                }
                2 -> {
                    // Tab 2 receives onDismiss, the same action that tab 0 passes as
                    // onSelectDevicePage.
                    StatusPage(dataSource, dataProvider, onDismiss)
                }
                3 -> {
                    profilePage(contentLambda)
                }
                else -> {}
            }
        }
    }
}
