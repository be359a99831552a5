/*
 * Reports whether the device has open internet access by fetching the probe page through
 * ApiClient.rewrite, with 3-second connect and read timeouts; the connection is always
 * disconnected, and any exception gives false.
 */
package cn.com.lorderex.yibijishi.ui.screen

import api.net.ApiClient
import java.net.HttpURLConnection
import java.net.URL

/**
 * Captive Portal 探测：访问 Apple 的探测地址，响应内容包含 "Success" 即视为网络已放行，
 * 任何异常都视为未放行。
 */
suspend fun captivePortalCheck(): Boolean =
    try {
        val url = URL(ApiClient.rewrite("https://captive.apple.com/"))
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 3000
        conn.readTimeout = 3000
        // Redirects are not followed, so a portal's redirect reply is read as it is instead of the
        // page it points to.
        conn.instanceFollowRedirects = false
        conn.requestMethod = "GET"
        conn.setRequestProperty("User-Agent", "CaptiveNetworkSupport")
        try {
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            body.contains("Success")
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        false
    }
