/*
 * A splash step carrying current and latest version names, a description, a remote id and a
 * nullable URL.
 */
package cn.com.lorderex.yibijishi.ui.screen

data class OptionalUpdate(
    val currentName: String = "1.1.5",
    val latestName: String,
    val description: String,
    val remoteVersionId: Int,
    val url: String?
) : SplashStep()
