package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

/**
 * 书籍元数据
 */
data class BookMetaData(
    @SerializedName("bookId") val bookId: Long,
    @SerializedName("pageSize") val pageSize: String,
    @SerializedName("coverImageUrl") val coverImageUrl: String?,
    @SerializedName("backgroundImageUrl") val backgroundImageUrl: String?,
    @SerializedName("pageNum") val pageNum: Int,
    @SerializedName("pointStartX") val pointStartX: Int,
    @SerializedName("pointStartY") val pointStartY: Int,
    @SerializedName("pageStartOffset") val pageStartOffset: Int = 1
)
