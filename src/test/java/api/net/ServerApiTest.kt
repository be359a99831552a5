/*
 * Drives the app's HTTP client layer end to end under Robolectric against a BackendServer started
 * per test: SMS login, token refresh, expired tokens, pen binding, OCR quota and the version
 * setting. Each test points ApiClient.baseUrl at its own server and starts with an empty session
 * and unauthorizedHandled cleared. SMS codes are read back from the server itself.
 */
package api.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.auth.data.AuthRepository
import app.ble.repository.PenApiClient
import auth.TokenStore
import backend.BackendServer
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.LoginData
import cn.com.lorderex.yibijishi.http.model.VersionData
import cn.com.lorderex.yibijishi.ui.screen.captivePortalCheck
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import quota.getMyPens
import quota.unbindPen
import version.VersionRepository

/** The app's HTTP client layer against the stand-in backend (`stubs/server`). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerApiTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own server and with it its
     * own users, pens and quota.
     */
    private val server = BackendServer()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val auth get() = AuthRepository.getInstance(ctx)
    private val prefs get() = TokenStore.getInstance(ctx).prefs

    /**
     * Shared client state must be reset before any request: the base URL, the stored session and
     * the one-shot unauthorized flag.
     */
    @Before fun up() {
        ApiClient.baseUrl = server.start().baseUrl()
        TokenStore.getInstance(ctx).clearSession()
        ApiClient.unauthorizedHandled.set(false)
    }

    @After fun down() = server.stop()

    /**
     * Full SMS login: requests a code with fixed values for the other parameters, then logs in
     * with the code the server recorded for this phone.
     */
    private suspend fun login(phone: String): LoginData {
        auth.sendSmsCode(phone, "lot-1", "output-1", "pass-1", "1765800000")
        return auth.loginWithSms(phone, server.lastSmsCode(phone))
    }

    @Test fun smsLoginStoresToken() = runBlocking {
        val data = login("13800000001")
        assertTrue(data.newUser)
        assertEquals(data.token, prefs.getString("jwt_token", null))
        assertEquals(data.uid, prefs.getLong("uid", -1))
        assertEquals("13800000001", prefs.getString("phone", null))
        // The same phone logging in again is no longer a new user.
        assertEquals(false, login("13800000001").newUser)
    }

    @Test fun wrongCodeIsRefusedWithServerMessage() = runBlocking {
        auth.sendSmsCode("13800000002", "lot", "out", "pass", "1")
        // Picks a code that differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        val wrong = if (server.lastSmsCode("13800000002") == "000000") "111111" else "000000"
        try {
            auth.loginWithSms("13800000002", wrong)
            fail("wrong code accepted")
        } catch (e: ApiException) {
            assertEquals(400, e.code)
            assertEquals("验证码错误", e.message)
        }
        // A refused login must not leave a token in the prefs.
        assertNull(prefs.getString("jwt_token", null))
    }

    @Test fun refreshTokenReplacesStoredToken() = runBlocking {
        val first = login("13800000003")
        val info = auth.refreshToken()
        assertEquals(first.uid, info.uid)
        assertEquals("13800000003", info.phone)
        assertTrue(info.token != first.token)
        assertEquals(info.token, prefs.getString("jwt_token", null))
    }

    @Test fun unauthorizedClearsSessionAndEmitsOnce() = runBlocking {
        suspend fun expiredCallEmits(): Boolean {
            // UNDISPATCHED runs the collector at once, so it is already waiting on
            // unauthorizedEventFlow when refreshToken is called and cannot miss the event; after
            // 1500 ms without one it yields null.
            val event = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) {
                withTimeoutOrNull(1500) { ApiClient.unauthorizedEventFlow.first() }
            }
            try { auth.refreshToken(); fail("revoked token accepted") } catch (e: ApiException) { assertEquals(401, e.code) }
            return event.await() != null
        }
        // expireTokens revokes this uid's tokens on the server, so the next authorized call fails
        // with 401.
        server.expireTokens(login("13800000004").uid)
        assertTrue(expiredCallEmits())
        assertNull(prefs.getString("jwt_token", null))
        // A second 401 without a new login must not emit again.
        assertTrue(!expiredCallEmits())
        // A fresh login re-arms the event for the next expiry.
        server.expireTokens(login("13800000004").uid)
        assertTrue(expiredCallEmits())
    }

    @Test fun bindOfPenHeldByAnotherUserGives409() = runBlocking {
        val pens = PenApiClient.getInstance(ctx)
        val other = login("13800000005")
        assertEquals(200, pens.bindPen("aa:bb:cc:dd:ee:01").code)
        val me = login("13800000006")
        // Binding the same MAC in upper case still conflicts and the server keeps the pen under
        // the first user, so MACs are matched without regard to case.
        val conflict = pens.bindPen("AA:BB:CC:DD:EE:01")
        assertEquals(409, conflict.code)
        assertTrue(conflict.msg.isNotEmpty())
        assertEquals(other.uid, server.pens()["AA:BB:CC:DD:EE:01"])
        // Force-unbind by SMS code hands the pen over.
        pens.sendUnbindCode("AA:BB:CC:DD:EE:01", "lot", "out", "pass", "1")
        // The unbind code read from the server moves the pen to the user logged in last.
        pens.verifyUnbind("AA:BB:CC:DD:EE:01", server.lastUnbindCode("AA:BB:CC:DD:EE:01"))
        assertEquals(me.uid, server.pens()["AA:BB:CC:DD:EE:01"])
        assertEquals(200, pens.bindPen("AA:BB:CC:DD:EE:01").code)
        val api = ApiClient.getInstance(ctx)
        // After the handover the pen is listed for this user, and unbindPen leaves the list empty.
        assertEquals(listOf("AA:BB:CC:DD:EE:01"), api.getMyPens().map { it.mac })
        api.unbindPen("AA:BB:CC:DD:EE:01")
        assertTrue(api.getMyPens().isEmpty())
    }

    /** Same request as `OcrClient.recognize` (JPEG q70, Base64 NO_WRAP, `{fileBase64}` → `markdown`). */
    @Test fun ocrReturnsTextAndQuotaDrops() = runBlocking {
        val uid = login("13800000007").uid
        // Quota before the call; one recognition must lower it by exactly one.
        val before = server.quota(uid)
        // NATIVE graphics mode makes Canvas really draw, so the JPEG holds legible black text on
        // white.
        val bmp = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            drawColor(Color.WHITE)
            drawText("HELLO 2026", 40f, 130f, Paint().apply { color = Color.BLACK; textSize = 96f; isAntiAlias = true })
        }
        val jpeg = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 70, it) }.toByteArray()
        val api = ApiClient.getInstance(ctx)
        val body = api.gson.toJson(mapOf("fileBase64" to Base64.encodeToString(jpeg, Base64.NO_WRAP)))
        val request = Request.Builder().url("https://service.example/api/v1/ocr/image").post(body.toRequestBody(api.jsonType)).build()
        // ApiResponse of Map<String, String> is built as a runtime Type because Gson cannot read
        // generic arguments from a class literal; fetch returns the map inside the response.
        val type = TypeToken.getParameterized(ApiResponse::class.java, TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type).type
        val markdown = api.fetch<Map<String, String>>(request, type)["markdown"]!!
        assertTrue(markdown, markdown.contains("HELLO") && markdown.contains("2026"))
        assertEquals(before - 1, server.quota(uid))
    }

    @Test fun versionAndCaptivePortalComeFromTheSetting() = runBlocking {
        assertTrue(captivePortalCheck())
        server.setVersion(VersionData(2, "1.2.0", 10200, 10105, "新版本", "", server.baseUrl() + "/download/app.apk", "Android"))
        val v = VersionRepository.getInstance(ctx).fetchLatestVersion()
        assertEquals(10200, v.versionId)
        assertNotNull(v.url)
    }
}
