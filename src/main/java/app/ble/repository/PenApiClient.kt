/*
 * Sends pen bind and forced-unbind requests as JSON POSTs through the shared ApiClient. Each call
 * serialises a request model with the client's Gson and JSON media type, builds an OkHttp request
 * to a fixed endpoint, and passes a runtime ApiResponse<Unit> type so the generic response can be
 * deserialised. bindPen switches to the IO dispatcher and returns the parsed response.
 * verifyUnbind and sendUnbindCode call fetch on the caller's dispatcher and return nothing. A
 * single instance per process is kept in the companion.
 */
package app.ble.repository

import android.content.Context
import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import cn.com.lorderex.yibijishi.http.model.BindPenRequest
import cn.com.lorderex.yibijishi.http.model.ForceUnbindRequest
import cn.com.lorderex.yibijishi.http.model.SendUnbindSmsRequest
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PenApiClient(context: Context) {
    private val client: ApiClient = ApiClient.getInstance(context.applicationContext)

    suspend fun bindPen(penId: String): ApiResponse<Unit?> {
        // The pen id is sent in the mac field of the bind request.
        val requestBody = client.gson.toJson(BindPenRequest(mac = penId)).toRequestBody(client.jsonType)
        val request = Request.Builder()
            .url("https://api.service.example/api/v1/pen/bind")
            .post(requestBody)
            .build()

        // Gson loses generic arguments at runtime, so the parameterised type tells it to read the
        // body as ApiResponse with a Unit payload.
        val responseType = TypeToken.getParameterized(
            ApiResponse::class.java,
            Unit::class.java
        ).type

        // withContext moves the fetch onto the IO dispatcher and returns its result as this
        // function's value.
        return withContext(Dispatchers.IO) {
            client.fetchResponse<Unit?>(request, responseType)
        }
    }

    /**
     * Submits the code the user received together with the pen's mac to finish a forced unbind.
     */
    suspend fun verifyUnbind(penId: String, verificationToken: String) {
        val requestBody = client.gson.toJson(
            ForceUnbindRequest(
                mac = penId,
                code = verificationToken
            )
        ).toRequestBody(client.jsonType)

        val request = Request.Builder()
            .url("https://api.service.example/api/v1/pen/force-unbind/verify")
            .post(requestBody)
            .build()

        val responseType = TypeToken.getParameterized(
            ApiResponse::class.java,
            Unit::class.java
        ).type

        // The fetched value is discarded; this call stays on whatever dispatcher the caller is
        // using.
        client.fetch<Unit>(request, responseType)
    }

    suspend fun sendUnbindCode(
        penId: String,
        phone: String,
        captchaVerifyParam: String,
        dfp: String,
        traceid: String
    ) {
        // The five positions carry mac, lotNumber, captchaOutput, passToken and genTime, and are
        // passed through unchanged.
        val requestBody = client.gson.toJson(
            SendUnbindSmsRequest(
                mac = penId,
                lotNumber = phone,
                captchaOutput = captchaVerifyParam,
                passToken = dfp,
                genTime = traceid
            )
        ).toRequestBody(client.jsonType)

        val request = Request.Builder()
            .url("https://api.service.example/api/v1/pen/force-unbind/send-code")
            .post(requestBody)
            .build()

        val responseType = TypeToken.getParameterized(
            ApiResponse::class.java,
            Unit::class.java
        ).type

        // Like verifyUnbind, this returns Unit and keeps no part of the response.
        client.fetch<Unit>(request, responseType)
    }

    companion object {
        @Volatile
        private var instance: PenApiClient? = null

        /** The one shared pen client, built over the application context by the first caller. */
        fun getInstance(context: Context): PenApiClient =
            instance ?: synchronized(this) {
                // The check is repeated under the lock so racing first callers still end up
                // sharing one client.
                instance ?: PenApiClient(context.applicationContext).also { instance = it }
            }
    }
}
