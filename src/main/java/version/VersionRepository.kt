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
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("yibijishi_version", Context.MODE_PRIVATE)

    /**
     * [挂起] 获取最新版本信息。
     */
    suspend fun fetchVersion(): ApiResponse<VersionData> {
        val url = "https://updates.example/api/v1/version?platform=Android"
        val request = Request.Builder().url(url).get().build()
        val actualType = store.toJavaType(VersionData::class)
        // Generic arguments are erased at runtime, so Gson needs ApiResponse<VersionData> built
        // explicitly to parse the inner data.
        val parameterizedType = TypeToken.getParameterized(ApiResponse::class.java, actualType).type
        return store.fetch<ApiResponse<VersionData>>(request, parameterizedType)
    }

    companion object {
        @Volatile
        private var instance: VersionRepository? = null

        fun getInstance(context: Context): VersionRepository {
            return instance ?: synchronized(this) {
                instance ?: VersionRepository(context).also { instance = it }
            }
        }
    }
}
