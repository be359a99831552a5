package config

/**
 * Link settings shared by the GATT callback: the lock around the native session, the session handle
 * of the current connection (0 = none, writes go out unchanged) and the MAC parser.
 */
object BleConfig {
    @JvmField
    val lock = Any()

    @Volatile
    @JvmStatic
    var sessionHandle: Long = 0L

    /** "AA:BB:CC:DD:EE:FF" → the six bytes. */
    @JvmStatic
    fun addressToBytes(address: String): ByteArray =
        address.split(":").map { it.toInt(16).toByte() }.toByteArray()
}
