/*
 * Sends OkHttp requests whose JSON replies wrap a code, message and data, and turns those replies
 * into values or exceptions. Every request first gets its scheme, host and port from rewrite, then
 * the stored token header from TokenInterceptor. fetch unwraps data for code 200, while
 * fetchResponse returns the wrapper; both raise IOException for HTTP failures or empty bodies. A
 * 401 in either one clears the stored session and signals unauthorizedEventFlow, guarded by the
 * shared unauthorizedHandled flag.
 */
package api.net

import app.ble.ServiceLocator
import auth.TokenStore
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext

class ApiClient(context: Context) {

    val prefs = TokenStore.getInstance(context)
    val gson = Gson()
    val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * Application interceptors run in the order they are added, so TokenInterceptor sees the URL
     * already rewritten; cookies are never stored or sent.
     */
    val httpClient = OkHttpClient.Builder()
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().url(rewrite(chain.request().url.toString())).build()) }
        .addInterceptor(TokenInterceptor(this))
        .cookieJar(CookieJar.NO_COOKIES)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> fetch(req: Request, returnType: Type): T =
        withContext(Dispatchers.IO) {
            val resp = httpClient.newCall(req).execute()
            if (!resp.isSuccessful) { resp.close(); throw IOException("HTTP ${resp.code}: ${resp.message}") }
            val body = resp.body?.string() ?: throw IOException("Empty response body")
            val path = req.url.toString()
            // returnType must describe the whole ApiResponse wrapper, for example one built by
            // toJavaType, not just T.
            val res: ApiResponse<T> = gson.fromJson(body, returnType)
            when (res.code) {
                200 -> {
                    val data = res.data
                    // A 200 with null data yields Unit through an unchecked cast, so callers of
                    // endpoints without data should ask for Unit.
                    return@withContext (data ?: Unit as T)
                }
                // compareAndSet lets only the first 401 seen while the flag is false clear the
                // session and emit; later 401s just throw.
                401 -> {
                    // JWT 过期：清除会话 + 广播一次性事件
                    if (unauthorizedHandled.compareAndSet(false, true)) {
                        prefs.clearSession()
                        // tryEmit does not suspend, and because the flow has no replay, the event
                        // is not kept for collectors that start later.
                        unauthorizedEvents.tryEmit(Unit)
                    }
                    throw ApiException(401, res.msg)
                }
                else -> throw ApiException(res.code, res.msg)
            }
        }

    // Returns the whole response for any code except 401
    suspend fun <T> fetchResponse(req: Request, returnType: Type): ApiResponse<T> =
        withContext(Dispatchers.IO) {
            val resp = httpClient.newCall(req).execute()
            if (!resp.isSuccessful) { resp.close(); throw IOException("HTTP ${resp.code}: ${resp.message}") }
            val body = resp.body?.string() ?: throw IOException("Empty response body")
            val path = req.url.toString()
            val res: ApiResponse<T> = gson.fromJson(body, returnType)
            // Unlike fetch, codes such as 500 come back inside the returned wrapper for the caller
            // to inspect.
            if (res.code == 401) {
                if (unauthorizedHandled.compareAndSet(false, true)) {
                    prefs.clearSession()
                    unauthorizedEvents.tryEmit(Unit)
                }
                throw ApiException(401, res.msg)
            }
            res
        }

    companion object {
        @Volatile
        var instance: ApiClient? = null
        val guard = ServiceLocator()

        /**
         * Base URL (for example `http://127.0.0.1:8080`) that replaces the scheme, host and port of
         * every request, the captive-portal probe and the agreement pages; read from the system
         * property `app.api.base`. Null leaves the hosts in the code as they are.
         */
        @Volatile
        var baseUrl: String? = System.getProperty("app.api.base")

        /** Returns [url] with its scheme, host and port taken from [baseUrl], when that is set. */
        fun rewrite(url: String): String {
            val base = baseUrl?.toHttpUrlOrNull() ?: return url
            val u = url.toHttpUrlOrNull() ?: return url
            // Path and query are kept. With a base using http on port 8080, an https request on
            // port 443 keeps its path and query but goes over http to the base host on 8080.
            return u.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
        }

        /** The one shared client, built over the application context by the first caller. */
        fun getInstance(context: Context): ApiClient =
            instance ?: synchronized(guard) {
                // The second check inside the lock stops two threads that both read null from each
                // building a client.
                instance ?: ApiClient(context.applicationContext).also { instance = it }
            }

        // 一次性登录过期事件
        val unauthorizedHandled = AtomicBoolean(false)
        private val unauthorizedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
        val unauthorizedEventFlow = unauthorizedEvents.asSharedFlow()

        /**
         * List<String> becomes a parameterized List of String, a star projection becomes Object,
         * and a classifier that is not a class, such as a type parameter, falls back to Object.
         */
        fun toJavaType(kType: KType): java.lang.reflect.Type {
            val clazz = (kType.classifier as? KClass<*>)?.java ?: return Any::class.java
            if (kType.arguments.isEmpty()) return clazz
            val args = kType.arguments.map { it.type?.let(::toJavaType) ?: Any::class.java }
            return TypeToken.getParameterized(clazz, *args.toTypedArray()).type
        }

        /** The Java class of [kClass], for types without type arguments. */
        fun toJavaType(kClass: KClass<*>): java.lang.reflect.Type = kClass.java
    }
}
