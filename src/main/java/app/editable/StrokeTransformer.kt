/*
 * Builds a new stroke list from the owner's current strokes, where each stroke whose id is in ids
 * gets every point passed through BookMetaLoader.transformPoint with the seven coefficients. It
 * returns the list without writing it back to the flow, so storing the result is left to the
 * caller.
 */
package app.editable

import app.editable.ui.BookMetaLoader
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import kotlinx.coroutines.CoroutineScope

class StrokeTransformer(val owner: EditableCanvasViewModel, val ids: Set<Long>, val coefA: Double, val coefB: Double, val coefC: Double, val coefD: Double, val coefE: Double, val coefF: Double, val coefG: Double) : suspend (CoroutineScope) -> List<EditableStroke> {
    override suspend operator fun invoke(scope: CoroutineScope): List<EditableStroke> {
        return owner.strokesFlow.value.map { stroke ->
            if (stroke.id !in ids) return@map stroke
            // Working on copies leaves the original stroke's arrays unchanged.
            val newOut = stroke.outlineFlat.copyOf()
            var ci = 0
            // The outline is read as x, y pairs, so an odd length would index one past the end at
            // ci + 1.
            while (ci < newOut.size) {
                val (nx, ny) = BookMetaLoader.transformPoint(coefA, coefB, coefC, coefD, coefE, coefF, coefG, newOut[ci].toDouble(), newOut[ci + 1].toDouble())
                newOut[ci] = nx.toFloat(); newOut[ci + 1] = ny.toFloat(); ci += 2
            }
            val newRaw = stroke.rawFlat.copyOf()
            var ri = 0
            // Raw data steps by three and transforms only the first two values of each triple;
            // e.g. for six values, indices 0, 1 and 3, 4 change while 2 and 5 are kept.
            while (ri < newRaw.size) {
                val (nx, ny) = BookMetaLoader.transformPoint(coefA, coefB, coefC, coefD, coefE, coefF, coefG, newRaw[ri].toDouble(), newRaw[ri + 1].toDouble())
                newRaw[ri] = nx; newRaw[ri + 1] = ny; ri += 3
            }
            // Bounds are recomputed from the transformed outline only, not from the raw points.
            stroke.copy(outlineFlat = newOut, rawFlat = newRaw, bounds = EditableStroke.computeBounds(newOut))
        }
    }
}
