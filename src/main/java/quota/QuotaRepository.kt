/*
 * Two ApiClient extensions build OkHttp requests that list or unbind pens, and pass each one to
 * fetch with a Gson response type.
 */
package quota

import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.PenInfo
import cn.com.lorderex.yibijishi.http.model.UnbindRequest
import com.google.gson.reflect.TypeToken
import kotlin.reflect.typeOf
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/*
 * The pen-management calls of the quota/pen screens; the "QuotaRepository" those screens name is
 * ApiClient itself.
 */

/** 获取当前账号绑定的笔列表。 */
suspend fun ApiClient.getMyPens(): List<PenInfo> {
    val request = Request.Builder().url("https://backend.example/api/v1/pen/list").get().build()
    // The token is ApiResponse parameterized by List<PenInfo>, so Gson gets the full generic type.
    val responseType = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(typeOf<List<PenInfo>>())).type
    return fetch<List<PenInfo>>(request, responseType)
}

/** 解绑当前账号的一支笔。 */
suspend fun ApiClient.unbindPen(mac: String) {
    // The mac goes out as a JSON UnbindRequest encoded with the client's gson and jsonType.
    val body = gson.toJson(UnbindRequest(mac = mac)).toRequestBody(jsonType)
    val request = Request.Builder().url("https://api.notes.example/api/v1/pen/unbind").post(body).build()
    val responseType = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(Unit::class)).type
    // The result of fetch is discarded here.
    fetch<Unit>(request, responseType)
}
