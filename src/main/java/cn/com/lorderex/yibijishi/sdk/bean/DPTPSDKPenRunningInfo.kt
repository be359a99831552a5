/*
 * Holds a pen's runtime state as primitive fields plus a name in DPTPSDKBytes. It has no defaults,
 * so every field must be given. equals, hashCode and toString are written out field by field, and
 * name is compared through the content-based equality of DPTPSDKBytes.
 */
package cn.com.lorderex.yibijishi.sdk.bean

data class DPTPSDKPenRunningInfo(
    val charging: Boolean,
    val battery: Int,
    val rtc: Long,
    val space: Long,
    val usage: Long,
    val idle: Int,
    val fps: Int,
    val sensitivity: Int,
    val name: DPTPSDKBytes
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DPTPSDKPenRunningInfo

        // Checks all nine fields in declaration order and returns false at the first difference.
        if (charging != other.charging) return false
        if (battery != other.battery) return false
        if (rtc != other.rtc) return false
        if (space != other.space) return false
        if (usage != other.usage) return false
        if (idle != other.idle) return false
        if (fps != other.fps) return false
        if (sensitivity != other.sensitivity) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds with 1 or 0 from charging, then folds each later field as 31 * result + hash. With
        // charging true and battery 80, this step gives 31 * 1 + 80 = 111.
        var result = if (charging) 1 else 0
        result = 31 * result + battery.hashCode()
        result = 31 * result + rtc.hashCode()
        result = 31 * result + space.hashCode()
        result = 31 * result + usage.hashCode()
        result = 31 * result + idle.hashCode()
        result = 31 * result + fps.hashCode()
        result = 31 * result + sensitivity.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        // name is shown through DPTPSDKBytes.toString, so it appears as hex or as the placeholder.
        return "DPTPSDKPenRunningInfo{charging=$charging, battery=$battery, rtc=$rtc, " +
                "space=$space, usage=$usage, idle=$idle, fps=$fps, sensitivity=$sensitivity, name=$name}"
    }
}
