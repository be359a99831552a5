package cn.com.lorderex.yibijishi.ui.screen

/**
 * The data class gives equality, hashing and copy based on hint alone.
 */
data class RunningState(
    val hint: String,
) : SplashStep() {
    // Printed under the state's short name
    override fun toString(): String = "Running(hint=$hint)"
}
