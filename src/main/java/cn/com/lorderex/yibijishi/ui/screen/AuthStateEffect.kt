package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import auth.AuthState
import data.DataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session.UserSession
import storage.SessionStore

/**
 * 认证状态处理的 LaunchedEffect
 */
@Composable
fun AuthStateEffect(
    authState: MutableState<AuthState>,
    isSynced: MutableState<Boolean>,
    userSession: UserSession,
    sessionStore: SessionStore,
    onAuthenticated: () -> Unit
) {
    // This effect restarts on every authState change. isSynced makes the session update and
    // callback run at most once while it stays true.
    LaunchedEffect(authState.value) {
        if (authState.value == AuthState.AUTHENTICATED) {
            if (!isSynced.value) {
                isSynced.value = true
                // If no "uid" is stored, -1 is passed to updateSession unchanged.
                userSession.updateSession(sessionStore.prefs.getLong("uid", -1L))
                onAuthenticated()
            }
        }
    }
}

/**
 * 在外部协程作用域中启动数据加载
 */
@Composable
fun ScopedLoadEffect(
    scope: CoroutineScope,
    dataSource: DataSource,
    valueState: MutableState<*>,
    statusState: MutableState<*>,
    outputState: MutableState<*>
) {
    // Keyed on Unit, so this runs once on entering composition. The job lives in the outer scope,
    // so loading continues after this composable leaves.
    LaunchedEffect(Unit) {
        scope.launch {
            loadData(dataSource, valueState, statusState, outputState)
        }
    }
}
