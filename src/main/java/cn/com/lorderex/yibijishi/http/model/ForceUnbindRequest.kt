/*
 * Gson request body pairing a mac with a code string for unbinding.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class ForceUnbindRequest(
    @SerializedName("mac") val mac: String,
    @SerializedName("code") val code: String
)
