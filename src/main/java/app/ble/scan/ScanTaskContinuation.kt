/*
 * Suspend helpers that drive screen state from outside the view models. They send an unbind code
 * and report progress through connectionState, time the error notice and sheet dismissal, and
 * re-run a query on each invalidation signal. They also post feedback and submit an auth request
 * into uiState. The three network helpers catch failures and turn them into state values instead
 * of throwing, except that submitAuthRequest rethrows cancellation.
 */
package app.ble.scan

import android.util.Log
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import api.net.ApiClient
import api.net.ApiException
import y0.Idle
import y0.LoginViewModel
import y0.MessageState
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.Callable

/**
 * 发送解绑验证码（bleManager.sendUnbindCode），并更新连接状态。
 */
suspend fun unbindSms(
    bleScanViewModel: BleScanViewModel,
    phone: String,
    code: String,
    mac: String,
    name: String,
    accessToken: String,
) {
    // Set before the call so the state shows progress while sendUnbindCode suspends; it ends as
    // StopEventState or ConnectionError.
    bleScanViewModel.connectionState.value = ScanEventState.instance
    try {
        bleScanViewModel.bleManager.sendUnbindCode(phone, code, mac, name, accessToken)
        bleScanViewModel.connectionState.value = StopEventState.instance
    } catch (e: Exception) {
        // Any failure ends in ConnectionError with the exception's message, or a fixed text when
        // the message is null.
        Log.e("BleScanViewModel", "sendUnbindSms failed", e)
        bleScanViewModel.connectionState.value =
            ConnectionError(e.message ?: "发送失败")
    }
}


/**
 * 状态为 ErrorState 时显示提示 2 秒，随后重置状态、收起 BottomSheet，
 * 回调 onDismissSheet，300 ms 后再回调 onShowListDrawer。
 */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideSheet(
    bleScanViewModel: BleScanViewModel,
    sheetState: SheetState,
    connectionState: State<ScanState>,
    showConflictDialog: MutableState<Boolean>,
    onDismissSheet: () -> Unit,
    onShowListDrawer: () -> Unit,
) {
    // For any other state the function returns at once without touching the dialog or the sheet.
    if (connectionState.value is ErrorState) {
        showConflictDialog.value = true
        delay(2000)
        showConflictDialog.value = false
        bleScanViewModel.resetState()
        // hide suspends while the sheet animates closed, so onDismissSheet runs after it is
        // hidden; the 300 ms delay that follows separates that from opening the drawer.
        sheetState.hide()
        onDismissSheet()
           delay(300)
        onShowListDrawer()
    }
}


/**
 * 注册表失效观察者，每收到一次失效信号就重新执行查询并发送结果；
 * 结束或出错时移除观察者。
 */
suspend fun performCacheUpdate(
    database: RoomDatabase,
    invalidationTracker: InvalidationTracker.Observer,
    multiInstanceInvalidationFlow: Channel<Any?>,
    createNotifyBlock: Callable<Any?>,
    ioDispatcher: Channel<Any?>,
) {
    // The observer is registered before the loop so no invalidation is missed, and finally removes
    // it whether the loop ends, fails or is cancelled.
    database.invalidationTracker.addObserver(invalidationTracker)
    try {
        val iterator = multiInstanceInvalidationFlow.iterator()
        // hasNext suspends until a signal arrives and returns false once the channel is closed and
        // drained; the signal's value is ignored, and each one triggers exactly one call and one
        // send, which suspends while the output channel cannot accept it.
        while (iterator.hasNext()) {
            iterator.next()
            ioDispatcher.send(createNotifyBlock.call())
        }
    } finally {
        database.invalidationTracker.removeObserver(invalidationTracker)
    }
}


/**
 * 提交反馈内容；联系方式为空白时以 null 提交。
 */
suspend fun submitFeedback(
    apiClient: ApiClient,
    content: MutableState<String>,
    contact: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    isSubmitted: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    try {
        // Trimming happens first, so a contact of only spaces becomes empty, counts as blank and
        // is sent as null.
        val contactText = contact.value.trim().toString()
        val payload = mapOf(
            "content" to content.value.trim().toString(),
            "contact" to if (contactText.isBlank()) null else contactText,
        )
        val json = apiClient.gson.toJson(payload)
        val body = json.toRequestBody(apiClient.jsonType)
        val request = Request.Builder()
            .url("https://feedback-api.example/api/v1/feedback").post(body).build()
        // The response type is ApiResponse parameterized with Unit's Java type, giving fetch the
        // wrapper type to parse.
        val type = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(Unit::class)).type
        apiClient.fetch<Unit>(request, type)
        // isSubmitting is cleared on both paths; only success sets isSubmitted, and only failure
        // sets errorMessage.
        isSubmitting.value = false
        isSubmitted.value = true
    } catch (e: Exception) {
        isSubmitting.value = false
        errorMessage.value = e.message ?: "提交失败，请稍后重试"
    }
}


/**
 * 调用 AuthRepository 提交请求，并把结果写入 uiState。
 */
suspend fun submitAuthRequest(
    authViewModel: LoginViewModel,
    phone: String,
    code: String,
    mac: String,
    name: String,
    accessToken: String,
) {
    try {
        authViewModel.authRepository.sendSmsCode(phone, code, mac, name, accessToken)
        authViewModel.uiState.value = Idle
    } catch (e: ApiException) {
        authViewModel.uiState.value = MessageState(e.message, e.code)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        authViewModel.uiState.value = MessageState("网络异常：" + e.message, -1)
    }
}
