package cn.com.lorderex.yibijishi.ui.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import api.net.ApiClient
import app.pen.ui.PenActionLambda
import auth.TokenStore
import backend.BackendServer
import cn.com.lorderex.yibijishi.auth.ui.CaptchaActivity
import cn.com.lorderex.yibijishi.http.model.VersionData
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import version.VersionRepository
import y0.Idle
import y0.LoadingState
import y0.LoginViewModel

/** Splash and login rules: the update decision, the login button's enabling rule, captcha → SMS → countdown. */
@RunWith(RobolectricTestRunner::class)
class SplashLoginTest {
    private val server = BackendServer()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val versionPrefs get() = VersionRepository.getInstance(ctx).prefs

    // Bugly (started once consent is stored) installs the JVM-wide crash handler; put the old one back.
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before fun up() {
        ApiClient.baseUrl = server.start().baseUrl()
        TokenStore.getInstance(ctx).clearSession()
        versionPrefs.edit().clear().commit()
        ctx.getSharedPreferences("app_privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).commit()
    }

    @After fun down() {
        server.stop()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    // ---- Compose screen driving: every window's Compose root (dialogs have their own window) ----

    private fun root(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<RootForTest> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val global = wmg.getMethod("getInstance").invoke(null)
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.mapNotNull { root(it) }
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun allNodes() = roots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun texts() = allNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun tap(text: String) {
        val node = roots().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.first { n ->
            n.config.contains(SemanticsActions.OnClick) &&
                nodes(n).any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Runs the main looper (and lets IO finish) until [done] holds or 30 s passed. */
    private fun settle(done: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        // Real time bounds the wait, since the stand-in server answers on its own threads.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun version(versionId: Int, maxCompatVer: Int) = VersionData(
        1, "x", versionId, maxCompatVer, "修复问题", "", "https://updates.example/app.apk", "Android"
    )

    private class Splash(val controller: ActivityController<ComponentActivity>) {
        val activity: ComponentActivity get() = controller.get()
        var toLogin = 0
        var toMain = 0
        /** Ends the activity and its windows (its dialogs would otherwise stay in the window list). */
        fun close() { controller.pause().stop().destroy() }
    }

    private fun startSplash(): Splash {
        val s = Splash(Robolectric.buildActivity(ComponentActivity::class.java).setup())
        val activity = s.activity
        activity.setContent { SplashScreen(onAuthenticated = { s.toMain++ }, onNeedsLogin = { s.toLogin++ }) }
        return s
    }

    // ---- Update decision from the version reply ----

    @Test fun forcedUpdateStopsTheStartAndWaitsForTheBrowser() {
        server.setVersion(version(10200, 10200))
        val s = startSplash()
        settle { "发现新版本（需要更新）" in texts() }
        assertTrue(texts().toString(), "发现新版本（需要更新）" in texts())
        assertTrue("v1.2.0" in texts())
        assertFalse("稍后再说" in texts())

        tap("前往浏览器下载")
        settle { "退出更新" in texts() }
        val opened = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://updates.example/app.apk", opened.dataString)
        assertTrue(texts().toString(), "请在浏览器中完成更新后重新打开 App" in texts())
        assertEquals(0, s.toLogin + s.toMain)
    }

    @Test fun optionalUpdateLaterSkipsThatVersionForThreeDays() {
        server.setVersion(version(10200, 10100))
        val first = startSplash()
        settle { "稍后再说" in texts() }
        assertTrue(texts().toString(), "发现新版本" in texts())
        tap("稍后再说")
        settle { first.toLogin > 0 }
        assertEquals(1, first.toLogin)
        assertEquals(10200, versionPrefs.getInt("skip_update_version", -1))
        first.close()

        // Skipped: the next start goes on without the dialog.
        val second = startSplash()
        settle { second.toLogin > 0 }
        assertEquals(1, second.toLogin)
        assertFalse("稍后再说" in texts())
        second.close()

        // Three days later the same version is offered again.
        versionPrefs.edit().putLong("skip_update_time", System.currentTimeMillis() - 3 * 24 * 3600_000L - 1000).commit()
        val third = startSplash()
        settle { "稍后再说" in texts() }
        assertTrue("稍后再说" in texts())
        assertEquals(0, third.toLogin)
    }

    @Test fun noNewerVersionGoesOnToLogin() {
        server.setVersion(version(10105, 10105))
        val s = startSplash()
        settle { s.toLogin > 0 }
        assertEquals(1, s.toLogin)
        assertFalse("发现新版本" in texts())
    }

    // ---- Privacy consent on first run ----

    @Test fun consentDeclineFinishesAndAgreeStoresTheFlag() {
        val privacy = ctx.getSharedPreferences("app_privacy", Context.MODE_PRIVATE)
        privacy.edit().clear().commit()
        server.setVersion(version(10105, 10105))
        val declined = startSplash()
        settle { "不同意" in texts() }
        tap("不同意")
        settle { declined.activity.isFinishing }
        assertTrue(declined.activity.isFinishing)
        assertFalse(privacy.getBoolean("privacy_agreed", false))
        declined.close()

        val agreed = startSplash()
        settle { "同意" in texts() }
        tap("同意")
        settle { agreed.toLogin > 0 }
        assertTrue(privacy.getBoolean("privacy_agreed", false))
        assertEquals(1, agreed.toLogin)
    }

    // ---- Captcha result → SMS request → countdown ----

    @Test fun captchaResultSendsTheSmsCode() {
        val captcha = Robolectric.buildActivity(CaptchaActivity::class.java).setup().get()
        settle { captcha.isFinishing }
        val result = shadowOf(captcha)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val extras = result.resultIntent
        val values = listOf("lot_number", "captcha_output", "pass_token", "gen_time").map { extras.getStringExtra(it)!! }

        val vm = LoginViewModel(ApplicationProvider.getApplicationContext())
        val phone = "13800000009"
        PenActionLambda(3, vm, mutableStateOf(phone))(values[0], values[1], values[2], values[3])
        assertEquals(LoadingState, vm.uiState.value)
        settle { vm.uiState.value == Idle }
        assertEquals(Idle, vm.uiState.value)
        assertNotNull(server.lastSmsCode(phone))
    }
}
