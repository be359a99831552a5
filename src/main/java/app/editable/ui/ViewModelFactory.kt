/*
 * Builds one of several ViewModels chosen by an integer kind rather than by the requested class.
 * The caller must pair each kind with the matching type argument, because the unchecked cast to T
 * does not check it inside create.
 */
package app.editable.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ble.dispatch.NotebookRepository
import app.ble.repository.BleManager
import app.ble.scan.StatusAction
import app.canvas.CanvasViewModel
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import app.notebook.viewmodel.NotebookViewModel
import app.storage.StorageRepository

class ViewModelFactory(
    private val context: android.content.Context,
    /**
     * 选择构造哪个 ViewModel：
     * 0 = EditableCanvasViewModel
     * 1 = CanvasViewModel
     * 2 = EditableDocViewModel
     * 3 = NotebookViewModel
     * 其他 = StatusAction
     */
    private val kind: Int
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never consulted; any kind other than 0 to 3, including negative values,
        // builds a StatusAction.
        return when (kind) {
            0 -> EditableCanvasViewModel(context) as T
            // This branch always uses A5 with both trailing arguments set to 0.
            1 -> CanvasViewModel(
                StorageRepository.getInstance(context),
                context,
                PageSize2.A5,
                0,
                0
            ) as T
            2 -> EditableDocViewModel(context) as T
            3 -> {
                // 双重检查锁获取 NotebookRepository 单例
                // The application context is used so the shared repository outlives any single
                // Activity.
                val repository = NotebookRepository.getInstance(context.applicationContext)
                // Only the repository receives the application context; the ViewModel and
                // StorageRepository receive the context the factory was built with.
                NotebookViewModel(
                    context,
                    repository,
                    StorageRepository.getInstance(context)
                ) as T
            }
            else -> StatusAction(BleManager.getInstance(context)) as T
        }
    }
}
