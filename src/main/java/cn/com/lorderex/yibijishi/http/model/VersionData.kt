/*
 * Gson builds this record of one app version's details from JSON, and each field is bound by its
 * serialized name.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

/**
 * Only url is declared nullable, so code reading it must handle a missing value.
 */
data class VersionData(
    @SerializedName("id") val id: Int,
    @SerializedName("versionName") val versionName: String,
    @SerializedName("versionId") val versionId: Int,
    @SerializedName("maxCompatVer") val maxCompatVer: Int,
    @SerializedName("description") val description: String,
    @SerializedName("detailedDesc") val detailedDesc: String,
    @SerializedName("url") val url: String?,
    @SerializedName("platform") val platform: String,
)
