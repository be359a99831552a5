package cn.com.lorderex.yibijishi.sdk.bean

import transfer.DPTPTransferMode

/**
 * 笔状态
 * @param protocol 协议版本号
 * @param ds 设备类型标识
 * @param mode 传输模式
 * @param transmitting 是否正在传输数据
 * @param offline 是否为离线模式
 * @param lag 是否卡顿
 */
data class DPTPSDKPenState(
    val protocol: Int,
    val ds: Int,
    val mode: Int,
    val transmitting: Boolean,
    val offline: Boolean,
    val lag: Boolean
) {
    /** 传输模式枚举 */
    fun getDPTPTransferMode(): DPTPTransferMode =
        DPTPTransferMode.entries.find { it.value == mode }
            ?: throw IllegalArgumentException("Invalid DPTPTransferMode value: $mode")

    /**
     * Replaces the generated data-class toString with a fixed brace format. getDPTPTransferMode
     * above throws IllegalArgumentException when mode matches no DPTPTransferMode value.
     */
    override fun toString(): String =
        "DPTPSDKPenState{protocol=$protocol, ds=$ds, mode=$mode, transmitting=$transmitting, offline=$offline, lag=$lag}"
}
