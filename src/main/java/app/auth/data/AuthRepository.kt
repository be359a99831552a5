/*
 * Wraps the account endpoints of the shared ApiClient. Each method builds an OkHttp request,
 * passes it to fetch with a Gson type of ApiResponse wrapping the expected payload, and returns
 * the unwrapped data. sendSmsCode posts the phone number with four captcha values. loginWithSms
 * and refreshToken both write the returned token into TokenStore, and only login also clears
 * ApiClient's unauthorizedHandled flag. One instance per process comes from getInstance.
 */
package app.auth.data

import android.content.Context
import api.net.ApiClient
import auth.TokenStore
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.LoginData
import cn.com.lorderex.yibijishi.http.model.UserInfoData
import com.google.gson.reflect.TypeToken
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class AuthRepository(context: Context) {

    /**
     * The application context is taken so the long-lived singleton does not hold on to an
     * Activity.
     */
    private val httpClient = ApiClient.getInstance(context.applicationContext)
    private val tokenStore = TokenStore.getInstance(context.applicationContext)

    suspend fun sendSmsCode(
        phone: String,
        lotNumber: String,
        captchaOutput: String,
        passToken: String,
        genTime: String
    ): Unit {
        // platform is fixed to Android, and the four captcha values are sent exactly as given.
        val payload = mapOf(
            "phone" to phone,
            "platform" to "Android",
            "lotNumber" to lotNumber,
            "captchaOutput" to captchaOutput,
            "passToken" to passToken,
            "genTime" to genTime
        )

        val request = Request.Builder()
            .url("https://api.notes-app.example/api/v1/account/sms/send")
            .post(
                httpClient.gson.toJson(payload)
                    .toRequestBody(httpClient.jsonType)
            )
            .build()

        // The type is ApiResponse<Unit>, so this call only has to succeed and nothing is returned
        // to the caller.
        httpClient.fetch<Unit>(
            request,
            TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(Unit::class)).type
        )
    }

    suspend fun loginWithSms(phone: String, code: String): LoginData {
        val payload = mapOf("phone" to phone, "code" to code)
        val request = Request.Builder()
            .url("https://api.notes-app.example/api/v1/account/sms/login")
            .post(
                httpClient.gson.toJson(payload)
                    .toRequestBody(httpClient.jsonType)
            )
            .build()

        val data = httpClient.fetch<LoginData>(
            request,
            TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(LoginData::class)).type
        )
        // The token is stored only after fetch returns, so a failed login leaves the previous
        // token in place.
        tokenStore.saveToken(data.token)
        // A fresh login re-arms the one-shot session-expired event.
        ApiClient.unauthorizedHandled.set(false)
        return data
    }

    suspend fun refreshToken(): UserInfoData {
        val request = Request.Builder()
            .url("https://api.notes-app.example/api/v1/account/refresh-token")
            .get()
            .build()

        val data = httpClient.fetch<UserInfoData>(
            request,
            TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(UserInfoData::class)).type
        )
        // Unlike loginWithSms, this does not reset unauthorizedHandled; only the stored token is
        // replaced.
        tokenStore.saveToken(data.token)
        return data
    }

    companion object {
        @Volatile
        private var instance: AuthRepository? = null

        fun getInstance(context: Context): AuthRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from each building one.
            // Only the first caller's context is ever used.
            return instance ?: synchronized(this) {
                instance ?: AuthRepository(context).also { instance = it }
            }
        }
    }
}
