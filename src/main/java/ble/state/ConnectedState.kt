/*
 * A connection state that carries the device's address and name. Equality and hashing combine both
 * fields, so the same address reported under a new name is a different state, and toString prints
 * both values.
 */
package ble.state

class ConnectedState( val deviceAddress: String,  val deviceName: String) : BleDeviceState() {override fun toString(): String  {
        return "Connected(deviceAddress=$deviceAddress, deviceName=$deviceName)"
    }

    override fun hashCode(): Int  {
        // Standard 31-multiplier combine: address hash first, then name.
        var result = deviceAddress.hashCode()
        result = 31 * result + deviceName.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other !is ConnectedState) return false

        if (deviceAddress != other.deviceAddress) return false
        if (deviceName != other.deviceName) return false

        return true
    }
}
