package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.canvas.CanvasViewModel
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.notebook.model.PageSize2

/**
 * Makes the CanvasViewModel of one notebook page, laid out for the notebook's paper size with its
 * dot origin ([pointStartX], [pointStartY]).
 */
class ScreenViewModelFactory(
    private val context: Context,
    private val pageSize: PageSize2,
    private val pointStartX: Int,
    private val pointStartY: Int
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CanvasViewModel(StorageRepository.getInstance(context), context, pageSize, pointStartX, pointStartY) as T
}
