/*
 * Turns a view model into a one-argument callback that takes a uuid string and launches an
 * ArchiveRestoreJob in the view model's scope.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.lifecycle.viewModelScope
import app.notebook.viewmodel.ArchiveRestoreJob
import app.notebook.viewmodel.NotebookState
import kotlinx.coroutines.launch

class UuidLaunchAction(
    private val viewModel: NotebookState,
    private val label: Int
) : Function1<String, Unit> {
    override fun invoke(uuid: String) {
        // Label 0 becomes the job's first argument, and any other label passes 1.
        when (label) {
            0 -> viewModel.viewModelScope.launch { ArchiveRestoreJob(0, viewModel, uuid).run() }
            else -> viewModel.viewModelScope.launch { ArchiveRestoreJob(1, viewModel, uuid).run() }
        }
    }
}
