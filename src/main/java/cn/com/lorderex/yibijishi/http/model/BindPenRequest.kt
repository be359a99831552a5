/*
 * Gson request body that sends a single mac field for binding.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class BindPenRequest(
    @SerializedName("mac") val mac: String
)
