package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

/**
 * 书籍元数据
 */
data class BookMetaData(
    @SerializedName("bookId") val bookId: Long = 0L,
    @SerializedName("pageSize") val pageSize: String = "",
    @SerializedName("coverImageUrl") val coverImageUrl: String? = null,
    @SerializedName("backgroundImageUrl") val backgroundImageUrl: String? = null,
    @SerializedName("pageNum") val pageNum: Int = 0,
    @SerializedName("pointStartX") val pointStartX: Int = 0,
    @SerializedName("pointStartY") val pointStartY: Int = 0,
    @SerializedName("pageStartOffset") val pageStartOffset: Int = 1
)
