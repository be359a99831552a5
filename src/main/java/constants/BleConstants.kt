package constants

import java.util.UUID

/**
 * What identifies the pen over BLE: the advertised name prefixes (upper case; names are upper-cased
 * before matching) and the three GATT services the pen may offer, each with a write and a notify
 * characteristic. The vendor's own values are not known; these are placeholders.
 */
object BleConstants {
    val DEVICE_NAME_PREFIXES: List<String> = listOf("DPTP", "SMARTPEN")

    val PRIMARY_SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    val PRIMARY_WRITE_UUID: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
    val PRIMARY_NOTIFY_UUID: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")

    val SECONDARY_SERVICE_UUID: UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    val SECONDARY_WRITE_UUID: UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb")
    val SECONDARY_NOTIFY_UUID: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

    val TERTIARY_SERVICE_UUID: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    val TERTIARY_WRITE_UUID: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
    val TERTIARY_NOTIFY_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

    /** The standard Client Characteristic Configuration descriptor. */
    val NOTIFY_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
