/*
 * Checks the app's start jobs one by one through AppDriver against BackendServer: first-run
 * consent, routing by stored token, BLE permission leading to the pen service, the captcha-to-SMS
 * countdown, the login button's input rule, sign-out, an expired session and the consent dialog's
 * agreement link. signedIn is the shared setup for tests that need a session, and down stops
 * driver and server after each test.
 */
package app.start

import android.Manifest
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import auth.TokenStore
import cn.com.lorderex.yibijishi.AgreementActivity
import cn.com.lorderex.yibijishi.sdk.service.BleDataService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start jobs, each from MainActivity against the stand-in server. Foreground and background to the pen service needs the pen: PenJobsTest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    private val app = AppDriver()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val phone = "13800138000"

    @After fun down() = app.stop()

    private fun signedIn() {
        app.start().signIn(phone)
        // Passes the on-screen texts as the failure message, so a stalled sign-in shows where it
        // stopped.
        assertTrue(app.texts().toString(), app.shows("文稿"))
    }

    @Test fun firstRunAsksConsentThenLogin() {
        app.start().awaitText("隐私政策与用户协议")
        app.tap("同意")
        app.awaitText("获取验证码")
        assertTrue(ctx.getSharedPreferences("app_privacy", 0).getBoolean("privacy_agreed", false))
        // A fresh launch reads the stored flag, so the consent dialog must not come back.
        app.restart().awaitText("获取验证码")
        assertTrue(app.texts().toString(), !app.shows("隐私政策与用户协议"))
    }

    @Test fun storedTokenOpensMainScreen() {
        signedIn()
        app.restart().awaitText("文稿")
        assertTrue(app.texts().toString(), !app.shows("获取验证码"))
    }

    @Test fun grantedBlePermissionsStartThePenService() {
        signedIn()
        app.awaitText("我知道了").tap("我知道了")
        val request = shadowOf(app.activity).lastRequestedPermission
        shadowOf(app.activity.application).grantPermissions(*request.requestedPermissions)
        // The result is fed by hand; IntArray fills with 0, which is
        // PackageManager.PERMISSION_GRANTED, so every requested permission counts as granted.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        app.settle()
        assertEquals(BleDataService::class.java.name, shadowOf(app.activity.application).nextStartedService.component!!.className)
    }

    @Test fun captchaResultSendsTheSmsAndStartsTheCountdown() {
        ctx.getSharedPreferences("app_privacy", 0).edit().putBoolean("privacy_agreed", true).commit()
        app.start().awaitText("获取验证码")
        app.type("手机号", phone)
        app.tick()
        app.tap("获取验证码")
        // The captcha activity runs and returns its result through AppDriver, so a code on the
        // server shows the SMS was requested.
        assertTrue(app.await { app.server.lastSmsCode(phone) != null })
        // The countdown shows on the button as digits followed by s.
        assertTrue(app.texts().toString(), app.await { app.texts().any { it.matches(Regex("\\d+s")) } })
        // no second code while the countdown runs
        assertFalse(app.enabled(app.texts().first { it.matches(Regex("\\d+s")) }))
    }

    @Test fun loginNeedsElevenDigitsSixDigitsAndTheAgreement() {
        ctx.getSharedPreferences("app_privacy", 0).edit().putBoolean("privacy_agreed", true).commit()
        app.start().awaitText("获取验证码")
        // Ten digits with a six-digit code and the box ticked: the phone length alone keeps the
        // button disabled.
        app.type("手机号", "1380013800")
        app.type("验证码", "123456")
        app.tick()
        assertTrue(app.shows("登录 / 注册") && !app.enabled("登录 / 注册"))
        app.type("手机号", phone)
        // Typing replaces the field's text and the box stays ticked, so only the five-digit code
        // now keeps the button disabled.
        app.type("验证码", "12345")
        assertTrue(!app.enabled("登录 / 注册"))
        app.type("验证码", "123456")
        assertTrue(app.enabled("登录 / 注册"))
    }

    @Test fun signOutDisconnectsAndClearsTheSession() {
        signedIn()
        app.tap("我的")
        app.tap("退出登录")
        app.awaitText("获取验证码")
        assertNull(TokenStore.getInstance(ctx).prefs.getString("jwt_token", null))
        assertTrue(shadowOf(app.activity.application).broadcastIntents.any { it.action == "cn.com.lorderex.yibijishi.ACTION_DISCONNECT" })
    }

    @Test fun expiredSessionReturnsToLogin() {
        signedIn()
        // Once the tokens are expired, the call the OCR count page makes is refused and the app
        // goes back to login.
        app.server.expireTokens(app.server.uidOf(phone))
        app.tap("我的")
        app.tap("OCR 识别次数")
        app.awaitText("获取验证码")
    }

    @Test fun agreementPageOpensFromTheConsentDialog() {
        app.start().awaitText("《隐私政策》")
        app.tap("《隐私政策》")
        val started = shadowOf(app.activity).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, started.component!!.className)
        // The extra's default here is 0, so 2 can only come from the intent.
        assertEquals(2, started.getIntExtra(AgreementActivity.EXTRA_AGREEMENT_TYPE, 0))
    }
}
