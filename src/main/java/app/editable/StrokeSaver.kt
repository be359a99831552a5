/*
 * Saves strokes through the owner's settings for every caseIndex. Case 3 first runs gridBuildJob
 * on the Default dispatcher and then saves on IO, while cases 1 and all others save on the
 * caller's current dispatcher.
 */
package app.editable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import cn.com.lorderex.yibijishi.editable.model.EditableStroke

class StrokeSaver(val owner: EditableCanvasViewModel, val strokes: List<EditableStroke>, val caseIndex: Int) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            3 -> {
                // withContext suspends until gridBuildJob returns, so the save always starts after
                // the grid build has finished.
                withContext(Dispatchers.Default) { owner.gridBuildJob(strokes) }
                withContext(Dispatchers.IO) { owner.settings.saveStrokes(owner.storageKey, owner.flags, strokes) }
            }
            1 -> {
                owner.settings.saveStrokes(owner.storageKey, owner.flags, strokes)
            }
            else -> {
                owner.settings.saveStrokes(owner.storageKey, owner.flags, strokes)
            }
        }
    }
}
