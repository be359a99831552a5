/*
 * Gson request body with one mac field, same shape as BindPenRequest.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class UnbindRequest(
    @SerializedName("mac") val mac: String
)
