/*
 * Compresses a page bitmap to JPEG, base64-encodes it, posts it as JSON to the OCR endpoint and
 * returns the markdown text from the response. recognizeAndSave runs that same path and then
 * stores the text through the storage repository, keyed by udType and page number. Both the API
 * client and the repository come from their getInstance calls with the given context. Only the
 * image encoding is moved onto the IO dispatcher.
 */
package cn.com.lorderex.yibijishi.ocr

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import api.net.ApiClient
import cn.com.lorderex.yibijishi.http.model.ApiResponse
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.storage.StorageRepository

/**
 * 负责调用后台 OCR 接口：
 * 入参为 base64 图片，返回 ApiResponse，其中 data.markdown 为识别结果。
 */
class OcrClient(context: Context) {

    private val api = ApiClient.getInstance(context)
    private val store = StorageRepository.getInstance(context)

    /**
     * 对指定页的手写图片进行 OCR 识别并保存识别结果。
     *
     * @param pageImage 待识别的页面图片
     */
    suspend fun recognizeAndSave(
        pageImage: Bitmap,
        bookId: Long,
        pageNumber: Int,
        udType: String
    ) {
        val markdown = recognize(pageImage)

        // Runs only after recognize returns, so if it throws, nothing is saved.
        store.saveOcrText(udType, pageNumber, markdown)
    }

    /**
     * 识别图片，返回 markdown 文本。
     */
    suspend fun recognize(pageImage: Bitmap): String {
        // Uses JPEG quality 70 to keep the payload small; NO_WRAP leaves no line breaks in the
        // base64 text that goes into the JSON string.
        val base64 = withContext(Dispatchers.IO) {
            val baos = ByteArrayOutputStream()
            pageImage.compress(Bitmap.CompressFormat.JPEG, 70, baos)
            Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
        }

        val reqBody = OcrRequest(fileBase64 = base64)
        val json = api.gson.toJson(reqBody)
        // The JSON media type comes from the shared client, so the body's content type follows its
        // setting.
        val body = json.toRequestBody(api.jsonType)
        val request = Request.Builder()
            .url("https://service.example/api/v1/ocr/image")
            .post(body)
            .build()

        // Builds the generic type ApiResponse<OcrData> for Gson to read the wrapper; fetch is
        // declared to return the inner OcrData.
        val type = TypeToken.getParameterized(ApiResponse::class.java, ApiClient.toJavaType(OcrData::class)).type
        val resp: OcrData = api.fetch<OcrData>(request, type)
        return resp.markdown
    }

    /**
     * SerializedName pins the JSON key, so renaming the property does not change the wire format.
     */
    private data class OcrRequest(
        @SerializedName("fileBase64")
        val fileBase64: String
    )

    private data class OcrData(
        @SerializedName("markdown")
        val markdown: String
    )

    companion object
}
