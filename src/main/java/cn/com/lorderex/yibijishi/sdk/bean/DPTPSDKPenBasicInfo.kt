/*
 * Holds a pen's identity data as a raw mac array plus five DPTPSDKBytes values. By default the mac
 * is six zero bytes and the others are empty wrappers. equals, hashCode and toString are
 * overridden because a data class compares array properties by reference. Here mac is compared by
 * content, and the other fields use the content-based equality of DPTPSDKBytes.
 */
package cn.com.lorderex.yibijishi.sdk.bean

import app.util.hex.HexCodec

data class DPTPSDKPenBasicInfo(
    val mac: ByteArray = ByteArray(6),
    val supplier: DPTPSDKBytes = DPTPSDKBytes(ByteArray(0)),
    val model: DPTPSDKBytes = DPTPSDKBytes(ByteArray(0)),
    val sn: DPTPSDKBytes = DPTPSDKBytes(ByteArray(0)),
    val hvd: DPTPSDKBytes = DPTPSDKBytes(ByteArray(0)),
    val svd: DPTPSDKBytes = DPTPSDKBytes(ByteArray(0))
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DPTPSDKPenBasicInfo

        if (!mac.contentEquals(other.mac)) return false
        if (supplier != other.supplier) return false
        if (model != other.model) return false
        if (sn != other.sn) return false
        if (hvd != other.hvd) return false
        if (svd != other.svd) return false

        return true
    }

    /**
     * Folds the same six fields as equals with a factor of 31, so equal objects give equal hashes.
     */
    override fun hashCode(): Int {
        var result = mac.contentHashCode()
        result = 31 * result + supplier.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + hvd.hashCode()
        result = 31 * result + svd.hashCode()
        return result
    }

    override fun toString(): String {
        // Only mac is hex-encoded here; the other fields use DPTPSDKBytes.toString, so empty ones
        // show its placeholder.
        return "DPTPSDKPenBasicInfo{mac=${HexCodec.toHexString(mac)}, " +
                "supplier=$supplier, model=$model, sn=$sn, hvd=$hvd, svd=$svd}"
    }
}
