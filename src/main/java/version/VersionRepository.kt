package version

import android.content.Context
import android.content.SharedPreferences
import api.net.ApiClient
import com.google.gson.reflect.TypeToken
import okhttp3.Request
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.VersionData

/**
 * 版本更新仓库：单例模式。
 */
class VersionRepository(context: Context) {

    /**
     * The application context is held so the singleton never keeps an Activity alive.
     */
    private val store: ApiClient = ApiClient.getInstance(context.applicationContext)
    val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("yibijishi_version", Context.MODE_PRIVATE)

    /**
     * [挂起] 获取最新版本信息。
     */
    suspend fun fetchLatestVersion(): VersionData {
        val url = "https://updates.example/api/v1/version?platform=Android"
        val request = Request.Builder().url(url).get().build()
        val actualType = ApiClient.toJavaType(VersionData::class)
        // Generic arguments are erased at runtime, so Gson needs ApiResponse<VersionData> built
        // explicitly to parse the inner data.
        val parameterizedType = TypeToken.getParameterized(ApiResponse::class.java, actualType).type
        return store.fetch<VersionData>(request, parameterizedType)
    }

    /**
     * 稍后更新：记下跳过的版本号和当前时间。
     */
    fun skipUpdate(versionId: Int) {
        prefs.edit().putLong("skip_update_time", System.currentTimeMillis()).putInt("skip_update_version", versionId).apply()
    }

    companion object {
        @Volatile
        var instance: VersionRepository? = null

        fun getInstance(context: Context): VersionRepository {
            return instance ?: synchronized(this) {
                instance ?: VersionRepository(context).also { instance = it }
            }
        }
    }
}
