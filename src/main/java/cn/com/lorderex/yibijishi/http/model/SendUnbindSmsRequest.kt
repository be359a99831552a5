package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

/**
 * 发送解绑短信请求
 */
data class SendUnbindSmsRequest(
    @SerializedName("mac") val mac: String,
    @SerializedName("platform") val platform: String = "Android",
    @SerializedName("lotNumber") val lotNumber: String,
    @SerializedName("captchaOutput") val captchaOutput: String,
    @SerializedName("passToken") val passToken: String,
    @SerializedName("genTime") val genTime: String
)
