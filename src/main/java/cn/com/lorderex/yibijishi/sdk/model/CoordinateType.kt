/*
 * Maps integer point-type codes to enum constants, with any unknown code falling back to MOVE.
 */
package cn.com.lorderex.yibijishi.sdk.model

/**
 * 坐标点类型
 */
enum class CoordinateType(val value: Int) {
    DOWN(0),
    MOVE(1),
    UP(2),
    HOVER(3);

    companion object {
        fun fromValue(value: Int): CoordinateType {
            return entries.find { it.value == value } ?: MOVE
        }
    }
}
