/*
 * Generic Gson envelope pairing a status code and message with nullable data.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val data: T?
)
