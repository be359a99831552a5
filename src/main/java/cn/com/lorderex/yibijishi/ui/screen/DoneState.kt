/*
 * Terminal OtaState that carries a result message and a success flag.
 */
package cn.com.lorderex.yibijishi.ui.screen

data class DoneState(val message: String, val success: Boolean) : OtaState() {
    override fun toString(): String = "Done(success=$success, message=$message)"
}
