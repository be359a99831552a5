/*
 * Gson-mapped login payload: a token, a numeric uid and a newUser flag.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("token") val token: String,
    @SerializedName("uid") val uid: Long,
    @SerializedName("newUser") val newUser: Boolean
)
