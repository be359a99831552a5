package app.backup

import com.google.gson.annotations.SerializedName

/** 备份元数据 */
data class BackupMetadata(
    @SerializedName("version") val version: Int = 1,
    @SerializedName("appVersion") val appVersion: String?,
    @SerializedName("bookId") val bookId: Long,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("coverColor") val coverColor: String,
    @SerializedName("pageSize") val pageSize: String,
    @SerializedName("maxPages") val maxPages: Int,
    @SerializedName("pointStartX") val pointStartX: Int,
    @SerializedName("pointStartY") val pointStartY: Int,
    @SerializedName("createdAt") val createdAt: Long,
    @SerializedName("backedUpAt") val backedUpAt: Long,
)
