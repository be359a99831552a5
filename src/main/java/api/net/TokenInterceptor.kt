/*
 * Adds the stored JWT from the token store's preferences as an X-Token header with a Bearer
 * prefix. Without a token, requests go out unchanged.
 */
package api.net

import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(private val client: ApiClient) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = client.prefs.prefs.getString("jwt_token", null)
        val req = chain.request().newBuilder()
        val path = chain.request().url.toString()
        if (token != null) req.addHeader("X-Token", "Bearer $token")
        return chain.proceed(req.build())
    }
}
