/*
 * Gson-mapped record linking a mac string to a numeric uid.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class PenInfo(
    @SerializedName("mac") val mac: String,
    @SerializedName("uid") val uid: Long
)
