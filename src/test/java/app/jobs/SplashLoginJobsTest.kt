/*
 * Runs the app's start through AppDriver against BackendServer and checks the steps before and
 * around login: declining consent, the login form's policy link, the no-network dialog and its
 * retry, forced and optional update dialogs, a rejected stored token, and storing the user on
 * reaching the main screen. Several tests change server or client state after a first start, then
 * restart so the change is met on a fresh launch.
 */
package app.jobs

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import api.net.ApiClient
import app.start.AppDriver
import app.storage.StorageRepository
import cn.com.lorderex.yibijishi.http.model.VersionData
import java.net.ServerSocket
import org.junit.After
import version.VersionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The splash and login jobs from MainActivity against the stand-in server.
 * Already run from the start in StartTest: routing, agree, the consent dialog's agreement page, the login
 * rule, captcha → SMS → countdown, login (every signIn), 401, sign-out; the token
 * on every call is what every signed-in job here and in the other job tests rests on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashLoginJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver and
     * its own BackendServer.
     */
    private val app = AppDriver()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val phone = "13800138000"

    // Bugly (started once consent is stored) installs the JVM-wide crash handler; put the old one back.
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Runs after every test, passing or failing; stop only tears down the activity if start ever
     * built it.
     */
    @After fun down() {
        app.stop()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    /**
     * Writes the consent flag synchronously with commit before start, so the first launch skips
     * the consent dialog and lands on the login form.
     */
    private fun consented() = ctx.getSharedPreferences("app_privacy", 0).edit().putBoolean("privacy_agreed", true).commit()

    /**
     * Sets the update the server offers; the tests below get the forced dialog with versionId
     * equal to maxCompatVer (10200, 10200) and the optional one with a lower maxCompatVer (10200,
     * 10100).
     */
    private fun offer(versionId: Int, maxCompatVer: Int) = app.server.setVersion(
        VersionData(2, "1.2.0", versionId, maxCompatVer, "修复问题", "", "https://updates.example/app.apk", "Android")
    )

    @Test fun decliningThePrivacyTermsClosesTheApp() {
        app.start().awaitText("不同意").tap("不同意")
        assertTrue(app.await { app.activity.isFinishing })
        assertFalse(ctx.getSharedPreferences("app_privacy", 0).getBoolean("privacy_agreed", false))
    }

    @Test fun theLoginFormsPolicyLinkOpensTheBrowser() {
        consented()
        app.start().awaitText("获取验证码")
        // The link sits inside a text and has no click action, so it is hit by touching its
        // characters.
        app.touchText("我已阅读并同意", "隐私政策")
        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The expected address is passed through ApiClient.rewrite, so the check follows whatever
        // rewrite returns for it.
        assertEquals(ApiClient.rewrite("https://docs.example/static/html/privacy_policy.html"), opened.dataString)
    }

    @Test fun noNetworkShowsTheDialogAndRetryGoesOn() {
        consented()
        app.start()
        val live = ApiClient.baseUrl
        // ServerSocket(0) takes a free port and use closes it at once, so nothing listens there
        // and every call fails to connect.
        ApiClient.baseUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        app.restart().awaitText("无法连接到网络，请检查网络设置后重试")
        // The working address is put back before retry, so the retry reaches the server and the
        // start goes on to login.
        ApiClient.baseUrl = live
        app.tap("重试")
        app.awaitText("获取验证码")
    }

    @Test fun forcedUpdateStopsTheStartAndWaitsForTheBrowser() {
        consented()
        app.start()
        offer(10200, 10200)
        app.restart().awaitText("发现新版本（需要更新）")
        assertFalse(app.shows("稍后再说"))
        app.tap("前往浏览器下载")
        app.awaitText("退出更新")
        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://updates.example/app.apk", opened.dataString)
        assertFalse(app.shows("获取验证码"))
    }

    @Test fun forcedUpdateWithNoBrowserSaysSoAndOffersTheExit() {
        consented()
        app.start()
        offer(10200, 10200)
        app.restart().awaitText("发现新版本（需要更新）")
        // With activity checking on, starting an intent that no activity resolves throws, which
        // the app turns into the toast checked below.
        shadowOf(app.activity.application).checkActivities(true)
        app.tap("前往浏览器下载")
        app.awaitText("退出更新")
        assertEquals("无法打开浏览器，请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test fun optionalUpdateLaterSkipsThatVersionForThreeDays() {
        consented()
        app.start()
        offer(10200, 10100)
        app.restart().awaitText("稍后再说").tap("稍后再说")
        app.awaitText("获取验证码")
        // Skipped: the next start goes on without the dialog.
        app.restart().awaitText("获取验证码")
        assertFalse(app.shows("稍后再说"))
        // Three days later the same version is offered again.
        VersionRepository.getInstance(ctx).prefs.edit()
            .putLong("skip_update_time", System.currentTimeMillis() - 3 * 24 * 3600_000L - 1000).commit()
        app.restart().awaitText("稍后再说")
    }

    @Test fun aRejectedStoredTokenGoesToLogin() {
        app.start().signIn(phone)
        app.server.expireTokens(app.server.uidOf(phone))
        app.restart().awaitText("获取验证码")
    }

    @Test fun reachingTheMainScreenStoresTheUserThenAsksForBle() {
        val storage = StorageRepository.getInstance(ctx)
        // Setting -1 clears any id left from earlier, so the check below can only pass if sign-in
        // stored the server's uid.
        storage.setCurrentId(-1)
        app.start().signIn(phone)
        app.awaitText("我知道了")
        assertEquals(app.server.uidOf(phone), storage.currentId.value)
    }
}
