/*
 * Gson maps the login or user-info JSON object onto this value holder through its serialized
 * names.
 */
package cn.com.lorderex.yibijishi.http.model

import com.google.gson.annotations.SerializedName

data class UserInfoData (
    @SerializedName("token")
    val token: String,

    @SerializedName("uid")
    val uid : Long,

    @SerializedName("phone")
    val phone : String,

    @SerializedName("role")
    val role : Int
)
