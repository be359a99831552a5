/*
 * Screen event naming the latest update with an optional url; toString labels it HasUpdate.
 */
package cn.com.lorderex.yibijishi.ui.screen

data class HasUpdateState(
    val latestName: String,
    val url: String?,
) : ScreenEvent() {
    override fun toString(): String =
        "HasUpdate(latestName=$latestName, url=$url)"
}
