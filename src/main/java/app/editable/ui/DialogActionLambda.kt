/*
 * Bundles six dialog and screen actions into one no-argument callable, with the branch chosen by
 * the integer variant given at construction. Each branch casts the untyped source, state and
 * target slots to the types it needs, so a caller must pass values that match its variant; a
 * mismatch fails at run time when the value is cast or used. The two public constructors only
 * reorder their arguments into the private one. Branches write Compose MutableState values, call a
 * supplied callback, launch a coroutine on a supplied scope, or start an activity.
 */
package app.editable.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.ble.CoroutineTask
import app.notebook.viewmodel.NotebookViewModel
import app.pen.ui.CallbackLambda
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ui.screen.OptionalUpdate
import cn.com.lorderex.yibijishi.ui.screen.ScreenEvent
import cn.com.lorderex.yibijishi.ui.screen.CheckingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function2
import version.VersionRepository

/**
 * Casts to generic types such as MutableState<String> are unchecked at run time, so a wrong
 * element type only shows up when the value is read.
 */
@Suppress("UNCHECKED_CAST")
class DialogActionLambda private constructor(
    private val variant: Int,
    private val source: Any?,
    private val state: Any?,
    private val target: Any?
) : () -> Unit {

    /**
     * Target comes second and state third here, the reverse of the other constructor. When the
     * third argument is a MutableState, this overload is the more specific match.
     */
    constructor(source: Any?, target: Any?, state: MutableState<*>, variant: Int) :
        this(variant, source, state, target)

    constructor(source: Any?, state: Any?, target: Any?, variant: Int) :
        this(variant, source, state, target)

    override fun invoke() {
        when (variant) {
            0 -> {
                // Variant 0 clears the flag in target whether or not the text was passed on, so
                // blank input such as "  " still sets it to false without calling the callback.
                val textState = state as MutableState<String>
                if (!textState.value.isBlank()) {
                    (source as CallbackLambda).invoke(textState.value)
                }
                (target as MutableState<Boolean>).value = false
                return
            }
            1 -> {
                // Variant 1 looks up the notebook whose uuid equals the favorite's bookUuid in the
                // view model's current list, then passes it with the favorite's pageId to the
                // two-argument function in target.
                val item = source as FavoriteItem
                // If the notebook is not in the loaded list, one is built from the favorite's own
                // fields.
                var bookOrNull: Notebook? =
                    (state as NotebookViewModel).notebooks.value.firstOrNull { it.uuid == item.bookUuid }
                if (bookOrNull == null) {
                    bookOrNull = Notebook(
                        id = item.bookId,
                        name = item.bookName,
                        uuid = item.bookUuid,
                        storagePath = item.storagePath
                    )
                }
                (target as Function2<Notebook, Any?, Unit>).invoke(bookOrNull, item.pageId)
                return
            }
            // Variant 2 makes three writes in a row with no suspension between them, so no
            // observer runs until all three are done.
            2 -> {
                (source as NotebookViewModel).ready = false
                (state as MutableState<Any?>).value = null
                (target as MutableState<Int>).value = -1
                return
            }
            3 -> {
                // Variant 3 launches BookMetaLoader as the coroutine body on the scope in source,
                // giving it the repository from target and the same event state.
                val eventState = state as MutableState<ScreenEvent>
                // While a CheckingState is current, no second load is launched.
                if (eventState.value !is CheckingState) {
                    (source as CoroutineScope).launch(block = BookMetaLoader(target as VersionRepository, eventState))
                }
                return
            }
            4 -> {
                // Variant 4 records a skipped optional update: the current time in milliseconds
                // and the remote version id go into the repository's preferences, then a Unit is
                // offered to the channel.
                val repository = source as VersionRepository
                val optionalUpdate = state as OptionalUpdate
                val setter = repository.prefs.edit()
                    .putLong("skip_update_time", System.currentTimeMillis())
                    .putInt("skip_update_version", optionalUpdate.remoteVersionId)
                // SharedPreferences.apply updates memory at once and writes to disk
                // asynchronously, so this call does not block.
                setter.apply()
                val updateChannel = target as Channel<Unit>
                // trySend never suspends; if the channel has no room, the Unit is not delivered,
                // and the returned result is ignored.
                updateChannel.trySend(Unit)
                return
            }
            5 -> {
                // Variant 5 does nothing for a null url. Otherwise it sets the flag to true before
                // starting ACTION_VIEW on the context in target.
                val url = source as String?
                if (url != null) {
                    (state as MutableState<Boolean>).value = true
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    (target as Context).startActivity(intent)
                }
                return
            }
            else -> {
                (source as CoroutineScope).launch { CoroutineTask(15, target, 0, state).invoke(this) }
                return
            }
        }
    }
}
