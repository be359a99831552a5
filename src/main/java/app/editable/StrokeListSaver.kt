/*
 * When invoked as a coroutine block, saves the given stroke list through the owner's settings
 * under its storage key and flags; caseIndex is never read.
 */
package app.editable

import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import kotlinx.coroutines.CoroutineScope

class StrokeListSaver(val owner: EditableCanvasViewModel, val strokes: ArrayList<EditableStroke>, val caseIndex: Int) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.settings.saveStrokes(owner.storageKey, owner.flags, strokes)
    }
}
