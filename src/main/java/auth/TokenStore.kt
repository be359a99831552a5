/*
 * Keeps the login token and a few claims read from it in private shared preferences, behind a
 * process-wide singleton. saveToken stores the raw token first, then decodes the JWT payload
 * segment to cache uid, phone and role; clearSession removes all four keys.
 */
package auth

import android.content.Context
import android.util.Base64
import android.util.Log
import org.json.JSONObject

class TokenStore(context: Context) {
    /**
     * applicationContext is used so the singleton holds on to no Activity.
     */
    val prefs = context.applicationContext
        .getSharedPreferences("yibijishi_auth", Context.MODE_PRIVATE)

    fun saveToken(token: String) {
        prefs.edit().putString("jwt_token", token).commit()  // 同步写入
        try {
            val parts = token.split(".")
            // A token without exactly three dot-separated parts is still stored, but the cached
            // claims keep their earlier values.
            if (parts.size == 3) {
                val payload = JSONObject(
                    String(
                        Base64.decode(
                            parts[1],
                            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                        )
                    )
                )
                // Missing claims fall back to -1, an empty string and 2.
                val uid   = payload.optLong("uid", -1)
                val phone = payload.optString("phone", "")
                val role  = payload.optInt("role", 2)
                prefs.edit().putLong("uid", uid).putString("phone", phone).putInt("role", role).apply()
            } else Log.w("TokenManager", "JWT 格式异常，段数=${parts.size}")
        } catch (e: Exception) {
            // A bad payload is only logged; the token written above stays saved.
            Log.e("TokenManager", "JWT payload 解析失败: ${e.message}")
        }
    }

    fun clearSession() {
        prefs.edit().remove("jwt_token").remove("uid").remove("phone").remove("role").apply()
    }

    companion object {
        @Volatile private var instance: TokenStore? = null
        fun getInstance(context: Context): TokenStore =
            instance ?: synchronized(this) {
                // The second null check, made inside the lock, stops two threads from each
                // creating an instance.
                instance ?: TokenStore(context).also { instance = it }
            }
    }
}
