/*
 * Routes the app between splash, login and main screens and hosts the main screen together with a
 * BLE scan bottom sheet. RootContent keeps the current screen and a permission flag in remembered
 * state. AuthStateEffect, observeSession, the splash and login callbacks and the export action all
 * receive that state and can change it, and each change recomposes into the matching branch.
 * AppContent hands its sheet opener to nested screens through LocalOpenScanSheet; reading that
 * local outside the provider hits the default factory, which throws.
 */
package app.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.activity.MainActivityAction
import y0.LoginViewModel
import app.ble.scan.BleScanViewModel
import app.ble.scan.DeviceConflict
import app.ble.scan.observeSession
import app.pen.ui.PairContent
import app.pen.ui.ScanSheet
import app.pen.ui.ScreenContent
import app.storage.StorageRepository
import auth.TokenStore
import cn.com.lorderex.yibijishi.MainActivity
import cn.com.lorderex.yibijishi.ui.screen.AuthStateEffect
import cn.com.lorderex.yibijishi.ui.screen.SplashScreen
import app.editable.ui.DialogActionLambda
import app.editable.ui.DispatchLambda
import app.editable.ui.ExportActionLambda
import androidx.compose.runtime.MutableState
import x0.LoginScreen

/** Opener of the scan sheet, provided by [AppContent]. */
val LocalOpenScanSheet: ProvidableCompositionLocal<() -> Unit> =
    compositionLocalOf(defaultFactory = NoScanSheetProvider.DEFAULT)

/**
 * Main app content with the scan bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppContent(onAction: () -> Unit) {
    val viewModel: BleScanViewModel = viewModel()
    // Safe cast: activity is null when the composition's context is not a MainActivity, and
    // DispatchLambda receives it as nullable.
    val activity = LocalContext.current as? MainActivity
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The opener and the sheet's dismiss callback both write this flag, and the sheet is composed
    // only while it is true.
    val showScanSheet = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The same opener object goes to the provider, the sheet and the conflict effect. It is
    // rebuilt on every recomposition because it is not remembered.
    val openScanSheet = DialogActionLambda(scope, sheetState, showScanSheet, 6)
    val activityAction = DispatchLambda(activity, 9)
    // A bind conflict (a tapped pen, whose tap closed the sheet, or an auto-reconnect) opens the
    // sheet again: the sheet hosts the conflict dialog.
    val loading = viewModel.loading.collectAsState()
    // The effect restarts only when loading.value changes, so a second conflict equal to the
    // current value does not reopen the sheet.
    LaunchedEffect(loading.value) { if (loading.value is DeviceConflict) openScanSheet() }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // Only ScreenContent sits inside the provider; ScanSheet gets the opener as a direct
        // argument instead.
        CompositionLocalProvider(LocalOpenScanSheet provides openScanSheet) {
            ScreenContent(viewModel, onAction)
        }
        if (showScanSheet.value) {
            // The dismiss lambda clears the flag, which removes the sheet from composition on the
            // next recomposition.
            ScanSheet(sheetState, { showScanSheet.value = false }, openScanSheet, { activityAction(it) }, viewModel)
        }
    }
}

/**
 * Root composable with screen routing: SPLASH → LOGIN → MAIN.
 */
@Composable
fun RootContent(activityAction: MainActivityAction) {
    val context = LocalContext.current
    // Remembered, so each getInstance call runs once while RootContent stays composed.
    val tokenStore = remember { TokenStore.getInstance(context) }
    val storage = remember { StorageRepository.getInstance(context) }
    // Every flow starts at SPLASH; the effects and callbacks below move it to LOGIN or MAIN.
    val screenState = remember { mutableStateOf(AppScreen.SPLASH) }
    val permissionGranted = remember { mutableStateOf(false) }

    AuthStateEffect(screenState, permissionGranted, storage, tokenStore, activityAction)

    // The Unit key means the observer launches once and is cancelled when RootContent leaves
    // composition.
    LaunchedEffect(Unit) { observeSession(storage, permissionGranted, screenState) }

    when (screenState.value) {
        AppScreen.SPLASH -> {
            SplashScreen(
                onAuthenticated = { screenState.value = AppScreen.MAIN },
                onNeedsLogin = { screenState.value = AppScreen.LOGIN }
            )
        }
        AppScreen.LOGIN -> {
            val loginViewModel: LoginViewModel = viewModel()
            // Unlike the safe casts elsewhere, this cast throws unless the host is a MainActivity.
            val activity = context as MainActivity
            // ActivityContentLambda.invoke ignores mode and always forwards the phone number and
            // callback to activity.requestCaptcha.
            val requestCaptcha = ActivityContentLambda(activity, 2)
            LoginScreen(
                viewModel = loginViewModel,
                sendCodeHandler = requestCaptcha,
                onDone = { screenState.value = AppScreen.MAIN }
            )
        }
        AppScreen.MAIN -> {
            // The cast widens the screen state's type so ExportActionLambda can write to it; the
            // unchecked warning is suppressed for that.
            @Suppress("UNCHECKED_CAST")
            AppContent(ExportActionLambda(context, storage, tokenStore, permissionGranted, screenState as MutableState<Any?>))
        }
    }

    // Overlay shown while the activity's loading flag is set
    val activity = context as? MainActivity
    // This check runs after the routed screen, so the overlay can appear over any of the three
    // screens.
    if (activity != null && activity.loadingState.value) {
        PairContent(MainActivityAction(activity, 5), MainActivityAction(activity, 6))
    }
}
