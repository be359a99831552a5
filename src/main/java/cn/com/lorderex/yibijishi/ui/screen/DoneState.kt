package cn.com.lorderex.yibijishi.ui.screen

data class DoneState(val success: Boolean, val message: String) : OtaState() {
    /**
     * Prints "Done(...)" rather than the class name. Equality still compares success and message.
     */
    override fun toString(): String = "Done(success=$success, message=$message)"
}
