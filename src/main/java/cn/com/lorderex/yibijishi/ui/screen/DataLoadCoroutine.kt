/*
 * Fetches the pen list or the OCR quota through ApiClient and writes the result, an error message
 * and a loading flag into Compose state that the UI observes. loadPens and loadQuota raise the
 * loading flag and clear the old error before the request. Each path lowers the flag in finally,
 * whether the fetch returns or throws. The top-level loadQuota starts that work in a coroutine of
 * the caller's scope.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.runtime.MutableState
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.PenInfo
import cn.com.lorderex.yibijishi.http.model.QuotaData
import api.net.ApiClient
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.typeOf
import kotlinx.coroutines.launch

internal class DataLoadCoroutine(
	private val repository: ApiClient,
	private val result: MutableState<Any?>,
	private val error: MutableState<String?>,
	private val loading: MutableState<Boolean>,
) {
	suspend fun loadPens() {
		loading.value = true
		error.value = null
		try {
			val request = okhttp3.Request.Builder().url("https://backend.example/api/v1/pen/list").get().build()
			// Builds the Gson type ApiResponse<List<PenInfo>> so the body is parsed with its
			// generic element type kept, not as raw maps.
			val responseType: Type = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(typeOf<List<PenInfo>>())).type
			result.value = repository.fetch<List<PenInfo>>(request, responseType)
		} catch (e: Exception) {
			// An exception without a message still leaves a non-null error, 加载失败 (load failed), so
			// the UI always has text to show.
			error.value = e.message ?: "加载失败"
		} finally {
			loading.value = false
		}
	}
	// Reloads the pen list without raising the loading flag or clearing the previous error
	suspend fun refreshPens() {
		try {
			val request = okhttp3.Request.Builder().url("https://backend.example/api/v1/pen/list").get().build()
			val responseType: Type = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(typeOf<List<PenInfo>>())).type
			result.value = repository.fetch<List<PenInfo>>(request, responseType)
		} catch (e: Exception) {
			error.value = e.message ?: "加载失败"
		} finally {
			loading.value = false
		}
	}
	suspend fun loadQuota() {
		loading.value = true
		error.value = null
		try {
			val request = okhttp3.Request.Builder().url("https://backend.example/api/v1/quota").get().build()
			val responseType: Type = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(typeOf<QuotaData?>())).type
			result.value = repository.fetch<QuotaData?>(request, responseType)
		} catch (e: Exception) {
			error.value = e.message ?: "加载失败"
		} finally {
			loading.value = false
		}
	}
}

/** Loads the OCR quota into [quota] in [scope], showing [loading] and [error] as it goes. */
@Suppress("UNCHECKED_CAST")
fun loadQuota(
	scope: kotlinx.coroutines.CoroutineScope,
	repository: ApiClient,
	loading: MutableState<Boolean>,
	error: MutableState<String?>,
	quota: MutableState<QuotaData?>,
) {
	// The cast lets the typed quota state serve as the generic result slot; writes stay valid
	// because fetch here yields QuotaData?.
	scope.launch { DataLoadCoroutine(repository, quota as MutableState<Any?>, error, loading).loadQuota() }
}
