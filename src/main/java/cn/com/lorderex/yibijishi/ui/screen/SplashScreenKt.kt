/*
 * Runs the app's launch screen: a composable shows a fading logo and a progress hint while a
 * suspend flow works through privacy consent, a connectivity probe, a remote version check and a
 * token refresh. Each stage is reported as a SplashStep, which the screen stores in its state and
 * renders, opening a dialog for the stages that need the user. For those stages the flow suspends
 * on one of two single-slot channels until the matching dialog sends on it. Incrementing
 * retryTrigger restarts the flow from the privacy check. The final step is Authenticated or
 * NeedsLogin, which a separate effect receives together with the two navigation callbacks.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.auth.data.AuthRepository
import auth.TokenStore
import api.net.ApiException
import version.VersionRepository
import cn.com.lorderex.yibijishi.R
import cn.com.lorderex.yibijishi.http.model.VersionData
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * SplashScreen — 一笔记事启动页
 *
 * 启动流程：
 *   1. 隐私政策：未同意时弹出隐私政策同意弹窗
 *   2. 网络检查：无网络时弹出无网络连接弹窗，可重试
 *   3. 版本检查：需要强制更新时弹出不可关闭的更新弹窗；有可选更新时弹出更新弹窗，跳过后 3 天内不再提示
 *   4. 验证登录状态：refresh-token 成功进入主页，否则进入登录页
 */
@Composable
fun SplashScreen(
    onAuthenticated: () -> Unit,
    onNeedsLogin: () -> Unit,
) {
    val context = LocalContext.current
    // Each getInstance call is wrapped in remember, so it runs when the screen enters composition
    // and not again on every recomposition.
    val repository = remember { VersionRepository.getInstance(context) }
    val authRepository = remember { AuthRepository.getInstance(context) }
    val tokenStore = remember { TokenStore.getInstance(context) }

    // Starts in RunningState so the spinner and hint are visible before the flow reports its first
    // step.
    var state by remember { mutableStateOf<SplashStep>(RunningState("正在初始化…")) }
    var retryTrigger by remember { mutableIntStateOf(0) }
    // Capacity 1 lets the dialogs call trySend without suspending, even before the flow reaches
    // receive. Both channels are remembered, so every rerun of the flow reuses the same two
    // channels.
    var updateConfirmed = remember { Channel<Boolean>(1) }
    var privacyAgreed = remember { Channel<Boolean>(1) }

    // Logo 渐入动画
    var logoVisible by remember { mutableStateOf(false) }
    // logoVisible is false on the first frame, so alpha starts at 0; the effect below flips it to
    // true and alpha animates to 1 over 600 ms.
    val logoAlpha by animateFloatAsState(
        targetValue = if (logoVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 600),
        label = "logoAlpha",
    )

    // 启动 Logo 渐入
    LaunchedEffect(Unit) {
        logoVisible = true
    }

    // 逐步推进启动流程，点击重试时重新执行
    LaunchedEffect(retryTrigger) {
        // Keyed on retryTrigger: a new value cancels the running flow, even one suspended on a
        // channel, and starts it again from the first step.
        runStartupFlow(context, repository, authRepository, tokenStore, updateConfirmed, privacyAgreed) { newState -> state = newState }
    }

    // 处理状态变更副作用
    LaunchedEffect(state) {
        // Restarts on every state change and passes the new state, both navigation callbacks and a
        // setter that writes back into state.
        handleStateChange(state, onAuthenticated, onNeedsLogin, state) { updated -> state = updated }
    }

    // ================================================================
    // UI 渲染
    // ================================================================

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        // ---- 中央区域：Logo + 标题 + 版本号 ----
        Column(
            modifier = Modifier.alpha(logoAlpha),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Logo 图标
            Image(
                painter = painterResource(id = R.drawable.ic_logo),
                contentDescription = "一笔记事",
                modifier = Modifier.size(120.dp),
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 应用名称
            Text(
                text = "一笔记事",
                color = Color(0xFF1976D2),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(8.dp))

            // 版本号
            Text(
                text = "v1.1.5",
                color = Color(0xFF9E9E9E),
                fontSize = 13.sp,
            )
        }

        // ---- 底部区域：仅加载中显示 ----
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 60.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // state is a delegated property and cannot be smart cast, so it is copied into s to
            // read hint.
            when (val s = state) {
                is RunningState -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = Color(0xFF1976D2),
                        strokeWidth = 2.5.dp,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = s.hint,
                        color = Color(0xFF757575),
                        fontSize = 13.sp,
                    )
                }
                else -> Unit  // 其余状态由下方弹窗展示
            }
        }

        // ================================================================
        // 隐私政策同意弹窗
        // ================================================================
        if (state is SplashStep.PrivacyConsent) {
            // Both callbacks are PrivacyAgreeAction instances built from the same context and
            // channel, differing only in argument order. The flow stays suspended at
            // privacyAgreed.receive() until something sends on that channel.
            PrivacyConsentDialog(
                onAgree = PrivacyAgreeAction(context, privacyAgreed),
                onCancel = PrivacyAgreeAction(privacyAgreed, context),
            )
        }

        // ================================================================
        // 无网络连接弹窗
        // ================================================================
        if (state is SplashStep.NoNetwork) {
            // Incrementing the key restarts the LaunchedEffect above, so the whole flow runs
            // again, not just the network probe.
            NoNetworkDialog(
                onRetry = { retryTrigger++ },
            )
        }

        // ================================================================
        // 强制更新弹窗
        // ================================================================
        if (state is SplashStep.ForceUpdate) {
            // The flow has already returned after reporting ForceUpdate, and onDismiss does
            // nothing, so this dialog remains the end state of the screen.
            val forceState = state as SplashStep.ForceUpdate
            UpdateDialog(
                dialogTitle = "发现新版本（需要更新）",
                versionName = forceState.latestName,
                updateContent = forceState.description,
                isForceUpdate = true,
                downloadUrl = forceState.url,
                onDismiss = { /* 强制更新不可关闭 */ },
            )
        }

        // ================================================================
        // 可选更新弹窗
        // ================================================================
        if (state is OptionalUpdate) {
            val optState = state as OptionalUpdate
            UpdateDialog(
                dialogTitle = "发现新版本",
                versionName = optState.latestName,
                updateContent = optState.description,
                isForceUpdate = false,
                downloadUrl = optState.url,
                onDismiss = {
                    repository.skipUpdate(optState.remoteVersionId)
                    updateConfirmed.trySend(false)
                },
            )
        }
    }
}

/**
 * 启动流程：隐私政策 → 网络检查 → 版本检查 → 加载配置 → 验证登录状态，
 * 每一步通过 onStep 上报当前状态。
 */
internal suspend fun runStartupFlow(
    context: Context,
    repository: VersionRepository,
    authRepository: AuthRepository,
    tokenStore: TokenStore,
    updateConfirmed: Channel<Boolean>,
    privacyAgreed: Channel<Boolean>,
    onStep: (SplashStep) -> Unit,
) {
    // Mode 0 is Context.MODE_PRIVATE. A missing key reads as false, so a first launch always
    // reaches the consent dialog.
    if (!context.getSharedPreferences("app_privacy", 0).getBoolean("privacy_agreed", false)) {
        onStep(SplashStep.PrivacyConsent)
        // 等待用户在隐私政策弹窗中做出选择
        if (!privacyAgreed.receive()) {
            // The flow ends here and state stays at PrivacyConsent, so no later step runs.
            return
        }
    } else {
        // 已同意隐私政策时初始化 Bugly
        CrashReport.setIsDevelopmentDevice(context, false)
        // This runs only when consent was stored before this run. Agreeing in the dialog skips
        // this branch; PrivacyAgreeAction sets up crash reporting on that pass.
        CrashReport.initCrashReport(context.applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    onStep(RunningState("正在检查网络…"))
    // The probe runs on the IO dispatcher to keep blocking work off the main thread. A false
    // result ends this run at NoNetwork, and only the retry button starts a new one.
    val networkAvailable = withContext(Dispatchers.IO) { captivePortalCheck() }
    if (!networkAvailable) {
        onStep(SplashStep.NoNetwork)
        return
    }

    onStep(RunningState("正在检查版本…"))
    // Any exception from the fetch, not just a connectivity error, is shown to the user as the
    // no-network retry dialog.
    val data: VersionData = try {
        repository.fetchLatestVersion()
    } catch (e: Exception) {
        Log.w("Splash", "版本检查失败: ${e.message}")
        onStep(SplashStep.NoNetwork)
        return
    }

    val maxCompatVer = data.maxCompatVer
    val versionId = data.versionId
    // 版本号编码为 主版本 * 10000 + 次版本 * 100 + 修订号
    val versionName = "${versionId / 10000}.${versionId / 100 % 100}.${versionId % 100}"
    // 10105 为当前安装版本 1.1.5
    if (10105 < maxCompatVer) {
        val detailedDesc = data.detailedDesc
        // A null or blank detailedDesc falls back to the short description.
        val description = if (detailedDesc.isNullOrBlank()) data.description else detailedDesc
        onStep(SplashStep.ForceUpdate(versionName, description, data.url))
        return
    }
    if (10105 < versionId) {
        val prefs = repository.prefs
        // 用户跳过该版本后 3 天内不再提示
        val skipped = prefs.getInt("skip_update_version", -1) == versionId &&
            System.currentTimeMillis() - prefs.getLong("skip_update_time", 0L) < 3 * 24 * 60 * 60 * 1000L
        if (!skipped) {
            val detailedDesc = data.detailedDesc
            val description = if (detailedDesc.isNullOrBlank()) data.description else detailedDesc
            onStep(OptionalUpdate(latestName = versionName, description = description, remoteVersionId = versionId, url = data.url))
            updateConfirmed.receive()
        }
    }

    onStep(RunningState("正在加载配置…"))
    // Only a fixed 200 ms pause happens here, keeping the config hint on screen before the login
    // check.
    delay(200L)

    onStep(RunningState("正在验证登录状态…"))
    // The step returned by refreshToken becomes the final state the screen reports.
    onStep(refreshToken(authRepository, tokenStore))
}

/**
 * Decides the final step. With no stored token it returns NeedsLogin without a network call. With
 * a token it calls the refresh endpoint: success gives Authenticated, an ApiException clears the
 * session and gives NeedsLogin, and any other exception keeps the token and gives Authenticated.
 */
private suspend fun refreshToken(
    authRepository: AuthRepository,
    tokenStore: TokenStore,
): SplashStep {
    val localToken = tokenStore.prefs.getString("jwt_token", null)
    // Only null counts as missing, so an empty stored string still goes to the refresh call.
    if (localToken == null) {
        return SplashStep.NeedsLogin
    }
    return try {
        authRepository.refreshToken()
        SplashStep.Authenticated
    } catch (e: ApiException) {
        Log.w("Splash", "refresh-token 401: ${e.message}")
        tokenStore.clearSession()
        return SplashStep.NeedsLogin
    } catch (e: Exception) {
        Log.w("Splash", "refresh-token 网络异常，保留token: ${e.message}")
        // Offline launches therefore keep a previously logged-in user signed in.
        return SplashStep.Authenticated
    }
}

/**
 * 无网络连接检测弹窗
 */
@Composable
fun NoNetworkDialog(onRetry: () -> Unit) {
    // Back press and outside taps are both disabled and onDismissRequest is empty, so onRetry is
    // the only way out.
    Dialog(
        onDismissRequest = { /* 不可关闭 */ },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    ) {
        NoNetworkDialogSurface(onRetry)
    }
}

/**
 * 隐私政策同意弹窗
 */
@Composable
private fun PrivacyConsentDialog(
    onAgree: PrivacyAgreeAction,
    onCancel: PrivacyAgreeAction,
) {
    val context = LocalContext.current
    Dialog(
        onDismissRequest = { /* 不可点击外部关闭 */ },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    ) {
        // PrivacyConsentDialogContent is constructed with both actions and then invoked
        // immediately to emit the dialog body.
        PrivacyConsentDialogContent(context, onAgree, 0, onCancel)()
    }
}

/**
 * 可点击的隐私政策和用户协议链接
 */
@Composable
fun PrivacyPolicyLink(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    Row(
        modifier = modifier,
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "使用即代表同意 ",
            color = Color(0xFFBDBDBD),
            fontSize = 12.sp,
        )
        Text(
            text = "《隐私政策》",
            color = Color(0xFF1976D2),
            fontSize = 12.sp,
            textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline,
            modifier = Modifier.clickable {
                // The privacy link passes 2 as EXTRA_AGREEMENT_TYPE and the user-agreement link
                // below passes 3. Both start AgreementActivity from the composition's context.
                val intent = Intent(context, cn.com.lorderex.yibijishi.AgreementActivity::class.java)
                intent.putExtra(cn.com.lorderex.yibijishi.AgreementActivity.EXTRA_AGREEMENT_TYPE, 2)
                context.startActivity(intent)
            },
        )
        Text(
            text = " 与 ",
            color = Color(0xFFBDBDBD),
            fontSize = 12.sp,
        )
        Text(
            text = "《用户协议》",
            color = Color(0xFF1976D2),
            fontSize = 12.sp,
            textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline,
            modifier = Modifier.clickable {
                val intent = Intent(context, cn.com.lorderex.yibijishi.AgreementActivity::class.java)
                intent.putExtra(cn.com.lorderex.yibijishi.AgreementActivity.EXTRA_AGREEMENT_TYPE, 3)
                context.startActivity(intent)
            },
        )
    }
}

/**
 * 更新信息弹窗，强制更新或 logExpanded 为 true 时不可关闭
 */
@Composable
fun UpdateDialog(
    dialogTitle: String,
    versionName: String,
    updateContent: String,
    isForceUpdate: Boolean,
    downloadUrl: String?,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val logExpanded = remember { mutableStateOf(false) }
    val expanded = isForceUpdate || logExpanded.value
    // Keyed on expanded and onDismiss, so the lambda is rebuilt when either changes instead of
    // keeping a stale expanded value.
    val handleDismiss = remember(expanded, onDismiss) { {
        if (!expanded) {
            onDismiss()
        }
    } }
    // Back press follows expanded, and outside taps never dismiss, whatever the update type.
    Dialog(
        onDismissRequest = handleDismiss,
        properties = DialogProperties(
            dismissOnBackPress = !expanded,
            dismissOnClickOutside = false,
        ),
    ) {
        // The content receives the raw onDismiss and the mutable logExpanded state, not
        // handleDismiss.
        UpdateDialogContent(dialogTitle, 0, updateContent, isForceUpdate, versionName, logExpanded, onDismiss, downloadUrl, context)
    }
}
