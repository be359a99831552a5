/*
 * Screen event carrying an error message; toString prints it under the shorter name Error.
 */
package cn.com.lorderex.yibijishi.ui.screen

data class ErrorState(val message: String) : ScreenEvent() {
    override fun toString(): String = "Error(message=$message)"
}
