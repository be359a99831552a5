/*
 * Holds one of two callbacks chosen by index, and casts its loosely typed fields to what each
 * branch needs. Index 0 is a drag-start handler: it converts the touch point to page coordinates
 * through PageGestureHandler2.dragOffset, stores the result in resultHolder, and clears the
 * model's selection and pending rectangle. Any other index registers a result callback under a
 * String key in a ResultRegistry and delivers any result already waiting for that key. It then
 * installs a launcher on the holder and returns a DisposeHandle.
 */
package app.editable.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.core.os.BundleCompat
import app.editable.EditableCanvasViewModel
import contract.ResultContract
import app.ui.callbacks.DisposeHandle
import app.ui.callbacks.LauncherHolder
import app.ui.callbacks.ListenerAdapter
import registry.ResultRegistry
import result.CallbackEntry
import result.PendingResult
import result.RegisteredLauncher

/**
 * The four Any? fields change meaning with index: for index 0, scopeRef is the PointerInputScope,
 * cacheKey the pan offset and bitmapRef the scale; for any other index, scopeRef is the
 * ResultRegistry, cacheKey the String key and bitmapRef the ResultContract.
 */
class DragEffectLambda(
    private val modelRef: Any?,
    private val scopeRef: Any?,
    private val cacheKey: Any?,
    private val bitmapRef: Any?,
    private val resultHolder: State<Any?>,
    private val index: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (index) {
            0 -> {
                // Drag start: remember the touch point in canvas coordinates and drop the old selection.
                val position = arg as Offset
                @Suppress("UNCHECKED_CAST")
                (resultHolder as MutableState<Offset>).value = PageGestureHandler2.dragOffset(
                    scopeRef as PointerInputScope,
                    @Suppress("UNCHECKED_CAST") (cacheKey as MutableState<Offset>),
                    @Suppress("UNCHECKED_CAST") (bitmapRef as MutableState<Float>),
                    position
                )
                val model = modelRef as EditableCanvasViewModel
                // Both the selection set and the pending rectangle are reset, so each drag start
                // begins an empty selection.
                model.selectionFlow.value = emptySet()
                model.pendingFlow.value = null
                return Unit
            }
            else -> {
                val holder = modelRef as LauncherHolder
                val registry = scopeRef as ResultRegistry
                val key = cacheKey as String
                val contract = bitmapRef as ResultContract
                val callback = ListenerAdapter(resultHolder)
                val bundle = registry.pendingResults
                // The key is registered and its callback stored before any stored result is
                // delivered, so both delivery paths below reach the new callback.
                registry.registerKey(key)
                registry.callbacks[key] = CallbackEntry(contract, callback)
                val parsed = registry.parsedResults
                // A result parsed earlier for this key is removed before it is handed over, so a
                // later registration under the same key does not get it again.
                if (parsed.containsKey(key)) {
                    val cached = parsed[key]
                    parsed.remove(key)
                    callback.onEvent(cached)
                }
                // A raw result stored in the pending bundle is removed, then parsed by the
                // contract with its result code and delivered; if both stores hold an entry, the
                // callback fires twice.
                val saved = BundleCompat.getParcelable(bundle, key, PendingResult::class.java)
                if (saved != null) {
                    bundle.remove(key)
                    val resultCode = saved.resultCode
                    callback.onEvent(contract.parseResult(saved.data, resultCode))
                }
                // The holder gets a launcher built from the same registry, key and contract that
                // the callback above was registered with.
                holder.launcher = RegisteredLauncher(registry, key, contract, 1)
                return DisposeHandle(holder, 0)
            }
        }
    }
}
