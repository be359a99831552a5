/*
 * Two suspend helpers write their results into Compose state holders that the caller passes in.
 * One loads a notebook page and its favorite flag. The other runs the startup flow and copies each
 * progress state it reports into a single status holder.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.auth.data.AuthRepository
import app.ble.dispatch.FavoriteStore
import auth.TokenStore
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import kotlinx.coroutines.channels.Channel
import version.VersionRepository
import viewmodel.NotebookViewModel

// Loads the current page of the notebook and whether it is marked as favorite.
suspend fun NotebookListScreen(
    viewModel: NotebookViewModel,
    notebook: Notebook,
    favoriteStore: FavoriteStore,
    kind: State<Int>,
    contextOrState: MutableState<Any?>,
    secondaryHolder: MutableState<Boolean>
) {
    contextOrState.value = viewModel.loadPage(kind.value, notebook.storagePath, notebook.id)
    // A notebook without a uuid is never looked up in the favorite store and is treated as not
    // favorite.
    secondaryHolder.value = notebook.uuid?.let { favoriteStore.isPageFavorite(it, kind.value) } ?: false
}

// Shows the initializing status, then runs the initialization, which reports its progress into [status].
suspend fun initializeWithStatus(
    context: Context,
    authRepository: AuthRepository,
    tokenStore: TokenStore,
    versionRepository: VersionRepository,
    firstChannel: Channel<*>,
    secondChannel: Channel<*>,
    status: MutableState<Any?>
) {
    status.value = RunningState("正在初始化…")
    // The casts are unchecked because of erasure, so callers must pass channels that carry Boolean
    // values.
    @Suppress("UNCHECKED_CAST")
    runStartupFlow(context, versionRepository, authRepository, tokenStore, firstChannel as Channel<Boolean>, secondChannel as Channel<Boolean>) {
        status.value = it
    }
}
