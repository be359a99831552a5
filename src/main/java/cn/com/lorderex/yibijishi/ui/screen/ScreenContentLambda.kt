/*
 * Holds the arguments for one of two composables and draws it later through Content. Each
 * constructor sets mode and packs its arguments into the same untyped fields: mode 0 is for
 * DocumentsPage and mode 1 is for NotebookCard. Content then casts each field back to the type
 * that constructor stored, so what a field means depends on mode.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.editable.EditableDocViewModel
import app.notebook.viewmodel.NotebookViewModel
import ble.state.BleDeviceState
import cn.com.lorderex.yibijishi.notebook.model.Notebook

class ScreenContentLambda {

    private val mode: Int
    /**
     * The fields are shared by both modes; for example, viewModelOrSorter holds a
     * NotebookViewModel in mode 0 but the (Notebook, String) callback in mode 1.
     */
    private val target: Any?
    private val viewModelOrSorter: Any?
    private val storeOrCallbacks: Any?
    private val bleStateOrCallbacks: Any?
    private val onSelect: Any?
    private val onLongPress: Any?
    private val onAction: () -> Unit
    private val onExtra: Any?
    private val modifier: Modifier
    private val changedFlags: Int

    constructor(
        documents: List<Notebook>,
        sorter: NotebookViewModel,
        callbacks: EditableDocViewModel,
        bleCallbacks: BleDeviceState,
        onSelect: (Notebook) -> Unit,
        onLongPress: (Notebook) -> Unit,
        onHidden: () -> Unit,
        onNavigateToPrivacyPolicy: () -> Unit,
        modifier: Modifier,
        changedFlags: Int,
    ) {
        this.mode = 0
        this.target = documents
        this.viewModelOrSorter = sorter
        this.storeOrCallbacks = callbacks
        this.bleStateOrCallbacks = bleCallbacks
        this.onSelect = onSelect
        this.onLongPress = onLongPress
        this.onAction = onHidden
        this.onExtra = onNavigateToPrivacyPolicy
        this.modifier = modifier
        this.changedFlags = changedFlags
    }

    /**
     * In this mode the callbacks are stored shifted: onShowHidden, onReorder and onRename go into
     * the view-model and state fields, and the three rename and edit lambdas go into onSelect,
     * onLongPress and onExtra, matching the order in which Content passes them to NotebookCard.
     */
    constructor(
        notebook: Notebook,
        onHidden: () -> Unit,
        onShowHidden: (Notebook, String) -> Unit,
        onReorder: (Notebook) -> Unit,
        onRename: (Notebook) -> Unit,
        onConfirmRename: () -> Unit,
        onDismissRename: () -> Unit,
        onClearEdit: () -> Unit,
        modifier: Modifier,
        changedFlags: Int,
    ) {
        this.mode = 1
        this.target = notebook
        this.onAction = onHidden
        this.viewModelOrSorter = onShowHidden
        this.storeOrCallbacks = onReorder
        this.bleStateOrCallbacks = onRename
        this.onSelect = onConfirmRename
        this.onLongPress = onDismissRename
        this.onExtra = onClearEdit
        this.modifier = modifier
        this.changedFlags = changedFlags
    }

    @Composable
    fun Content() {
        // Any mode other than 0 takes the card branch, and the unchecked casts hold only while
        // each field keeps the type its constructor stored.
        when (mode) {
            0 -> DocumentsPage(
                target as List<Notebook>,
                viewModelOrSorter as NotebookViewModel,
                storeOrCallbacks as EditableDocViewModel,
                bleStateOrCallbacks as BleDeviceState,
                onSelect as (Notebook) -> Unit,
                onLongPress as (Notebook) -> Unit,
                onAction,
                onExtra as () -> Unit,
                modifier,
            )
            else -> NotebookCard(
                target as Notebook,
                onAction,
                viewModelOrSorter as (Notebook, String) -> Unit,
                storeOrCallbacks as (Notebook) -> Unit,
                bleStateOrCallbacks as (Notebook) -> Unit,
                onSelect as () -> Unit,
                onLongPress as () -> Unit,
                onExtra as () -> Unit,
                modifier,
            )
        }
    }
}
