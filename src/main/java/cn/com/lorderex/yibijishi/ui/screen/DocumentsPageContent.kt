/*
 * Lays out the documents screen inside a Box, choosing by whether the list is empty. An empty list
 * gets a full-size LazyColumn whose items come from InputFilterHandler. A non-empty list gets a
 * three-column grid whose items come from LazyGridContent. The click and long-click callbacks,
 * both view models and the Int modifier go straight to LazyGridContent, while refreshState is read
 * only in the empty branch.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.editable.EditableDocViewModel
import app.notebook.viewmodel.NotebookViewModel
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import app.editable.ui.InputFilterHandler

@Composable
fun BoxScope.DocumentsPageContent(
    documents: List<ScreenBase>,
    refreshState: MutableState<Boolean>,
    onItemClick: (Notebook) -> Unit,
    modifier: Int,
    onItemLongClick: (Notebook) -> Unit,
    handlerFactory: NotebookViewModel,
    storeOrCallbacks: EditableDocViewModel,
) {
    if (documents.isEmpty()) {
        // The content is remembered with refreshState as its key, so the InputFilterHandler is
        // built once per state object rather than on every recomposition.
        LazyColumn(
            modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(0.dp),
            content = remember(refreshState) { InputFilterHandler(refreshState as MutableState<Any?>, 3) },
        )
    } else {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = LazyGridContent(
                documents, onItemClick as (Any?) -> Unit, modifier,
                onItemLongClick as (Any?) -> Unit, handlerFactory, storeOrCallbacks,
            ),
        )
    }
}
