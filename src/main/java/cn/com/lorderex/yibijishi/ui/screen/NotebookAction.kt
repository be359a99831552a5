/*
 * Binds a view model and one notebook into a no-argument callback that launches a coroutine in the
 * view model's scope, so the work is not tied to the calling composition.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.lifecycle.viewModelScope
import app.notebook.viewmodel.backupNotebook
import app.notebook.viewmodel.deleteNotebook
import app.notebook.viewmodel.NotebookState
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.launch

class NotebookAction(
    private val viewModel: NotebookState,
    private val notebook: Notebook,
    private val label: Int
) : () -> Unit {
    override fun invoke() {
        // Label 0 runs backupNotebook, and every other label runs deleteNotebook.
        when (label) {
            0 -> viewModel.viewModelScope.launch { viewModel.backupNotebook(notebook) }
            else -> viewModel.viewModelScope.launch { viewModel.deleteNotebook(notebook) }
        }
    }
}
