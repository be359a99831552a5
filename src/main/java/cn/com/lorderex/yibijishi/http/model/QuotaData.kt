/*
 * Gson-mapped quota record keyed by uid, with an integer ocr count.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class QuotaData(
    @SerializedName("uid") val uid: Long,      // 用户ID
    @SerializedName("ocr") val ocr: Int        // OCR剩余次数
)
