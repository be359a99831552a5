/*
 * Drives the app's profile tab through an AppDriver backed by a local test server. Every test
 * first calls profile(), which signs in, declines the BLE rationale and opens the tab. Each test
 * then taps rows and checks the screen text, the next activity the app started, or the state the
 * server recorded. Server setup has to come before the step that reads it: the quota is set before
 * sign-in, and the new version before the update check. down() stops the driver after every test.
 */
package app.jobs

import android.content.Intent
import app.start.AppDriver
import cn.com.lorderex.yibijishi.AgreementActivity
import cn.com.lorderex.yibijishi.http.model.VersionData
import okhttp3.OkHttpClient
import okhttp3.Request
import auth.TokenStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The profile tab's jobs, each from MainActivity against the stand-in server.
 * Sign-out is StartTest.signOutDisconnectsAndClearsTheSession.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileJobsTest {
    private val app = AppDriver()
    private val phone = "13800138000"

    /**
     * Runs after each test, so one test's running app does not carry into the next.
     */
    @After fun down() = app.stop()

    /** Signs in, declines the BLE rationale and opens the profile tab; returns the user's uid. */
    private fun profile(): Long {
        app.start().signIn(phone)
        app.awaitText("暂不授权").tap("暂不授权")
        app.tap("我的")
        // The uid comes from the server by phone number, so tests can bind pens to this account
        // directly on the server.
        return app.server.uidOf(phone)
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call gives the
     * following one; tests call it once, right after the tap that starts something.
     */
    private fun opened() = shadowOf(app.activity).nextStartedActivity

    @Test fun eachRowOpensItsPageAndBackReturnsToTheList() {
        profile()
        // Each pair is a row label and a text that only its page shows. Waiting for "退出登录" after
        // each back makes sure the list is showing again before the next row is tapped.
        for ((row, shown) in listOf("我的笔" to "暂无绑定笔", "OCR 识别次数" to "AI 剩余票数", "意见反馈" to "联系方式（选填）", "关于" to "检查更新", "账户管理" to "销毁账户")) {
            app.tap(row)
            app.awaitText(shown)
            app.tap("返回")
            app.awaitText("退出登录")
        }
    }

    @Test fun aboutOpensThePrivacyPolicy() {
        profile()
        app.tap("关于")
        app.awaitText("《隐私政策》").tap("《隐私政策》")
        val started = opened()
        assertEquals(AgreementActivity::class.java.name, started.component!!.className)
        // The default of 0 means a missing extra fails the check instead of passing.
        assertEquals(2, started.getIntExtra(AgreementActivity.EXTRA_AGREEMENT_TYPE, 0))
    }

    @Test fun checkForUpdateOffersTheNewerVersionsDownload() {
        profile()
        // The server now reports version 1.2.0, so the about screen's check must offer that
        // version.
        app.server.setVersion(VersionData(2, "1.2.0", 10200, 10105, "新版本", "", "https://updates.example/app.apk", "Android"))
        app.tap("关于")
        app.awaitText("检查更新").tap("检查更新")
        app.awaitText("最新版本：1.2.0，前往更新").tap("最新版本：1.2.0，前往更新")
        val started = opened()
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://updates.example/app.apk", started.dataString)
    }

    @Test fun feedbackMailRowOpensTheMailApp() {
        profile()
        app.tap("关于")
        app.awaitText("邮件：feedback@mail.example").tap("邮件：feedback@mail.example")
        val started = opened()
        assertEquals(Intent.ACTION_SENDTO, started.action)
        assertEquals("mailto:feedback@mail.example", started.dataString)
    }

    @Test fun deletingTheAccountSignsOutAndTheOldTokenIsRefused() {
        profile()
        // The token is read before deletion, because deletion signs out; it is later sent straight
        // to the server to show that the refresh endpoint refuses it.
        val token = TokenStore.getInstance(app.activity).prefs.getString("jwt_token", null)!!
        app.tap("账户管理")
        app.awaitText(phone)
        app.tap("销毁账户")
        app.awaitText("立即删除账户").tap("立即删除账户")
        app.awaitText("获取验证码")
        // uidOf gives -1 once the phone has no account.
        assertEquals(-1, app.server.uidOf(phone))
        val reply = OkHttpClient().newCall(
            Request.Builder().url(app.server.baseUrl() + "/api/v1/account/refresh-token").header("X-Token", "Bearer $token").build()
        ).execute().use { it.body!!.string() }
        assertTrue(reply, "\"code\":401" in reply)
    }

    @Test fun feedbackIsRefusedWhenBlankAndStoredWhenNot() {
        profile()
        app.tap("意见反馈")
        app.awaitText("提交反馈")
        // Submit stays disabled while the content is blank.
        assertFalse(app.enabled("提交反馈"))
        app.type("反馈内容", "笔迹识别不准")
        // "最多100字" is the hint of the contact field, which the stored "contact" value confirms.
        app.type("最多100字", "a@b.example")
        app.tap("提交反馈")
        app.awaitText("提交成功")
        val stored = app.server.feedback().single()
        assertEquals("笔迹识别不准", stored["content"])
        assertEquals("a@b.example", stored["contact"])
    }

    @Test fun quotaScreenShowsTheServerCount() {
        // Set before sign-in so that the quota screen shows 7.
        app.server.setInitialQuota(7)
        profile()
        app.tap("OCR 识别次数")
        app.awaitText("7")
    }

    @Test fun unbindingAPenRemovesItFromTheListAndTheServer() {
        val uid = profile()
        app.server.bindPen("AA:BB:CC:00:00:01", uid)
        app.server.bindPen("AA:BB:CC:00:00:02", uid)
        app.tap("我的笔")
        app.awaitText("AA:BB:CC:00:00:02")
        // With two pens listed, the first "解绑" is tapped; the checks below tie it to the ...01
        // pen.
        app.tap("解绑")
        app.awaitText("确定解绑").tap("确定解绑")
        assertTrue(app.texts().toString(), app.await { !app.shows("AA:BB:CC:00:00:01") })
        assertTrue(app.shows("AA:BB:CC:00:00:02"))
        assertEquals(setOf("AA:BB:CC:00:00:02"), app.server.pens().keys)
    }
}
