/*
 * Two Compose side effects: one runs a one-time sign-in hook when the screen state becomes MAIN,
 * and the other starts quota loading once in a caller-owned scope.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.main.AppScreen
import app.storage.StorageRepository
import auth.TokenStore
import api.net.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 认证状态处理的 LaunchedEffect
 */
@Composable
fun AuthStateEffect(
    authState: MutableState<AppScreen>,
    isSynced: MutableState<Boolean>,
    userSession: StorageRepository,
    sessionStore: TokenStore,
    onAuthenticated: () -> Unit
) {
    LaunchedEffect(authState.value) {
        if (authState.value == AppScreen.MAIN) {
            if (!isSynced.value) {
                // This is set before the id and the callback, so a later switch back to MAIN finds
                // it already true; the hook runs once until a caller clears isSynced.
                isSynced.value = true
                // If no "uid" is stored, -1 is passed to setCurrentId unchanged.
                userSession.setCurrentId(sessionStore.prefs.getLong("uid", -1L))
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
    dataSource: ApiClient,
    valueState: MutableState<*>,
    statusState: MutableState<*>,
    outputState: MutableState<*>
) {
    LaunchedEffect(Unit) {
        // Launched in the outer scope, so loading can outlive this effect leaving composition. The
        // casts are unchecked, so the states passed in must hold Any?, String? and Boolean values.
        scope.launch {
            @Suppress("UNCHECKED_CAST")
            DataLoadCoroutine(dataSource, outputState as MutableState<Any?>, statusState as MutableState<String?>, valueState as MutableState<Boolean>).loadQuota()
        }
    }
}
