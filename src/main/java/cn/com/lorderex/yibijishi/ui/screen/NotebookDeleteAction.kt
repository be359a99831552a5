package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.notebook.model.Notebook

/**
 * Menu item click that closes the menu ([isArchived] holds the menu's open flag) and then hands
 * [notebook] to [confirmation]; [kind] only tells the archive item (0) from the restore item (1).
 */
internal class NotebookDeleteAction(
    private val notebook: Notebook,
    private val isArchived: MutableState<Boolean>,
    private val confirmation: (Notebook) -> Unit,
    kind: Int,
) : () -> Unit {
    override fun invoke() {
        isArchived.value = false
        confirmation(notebook)
    }
}
