package ble.state

/** A GATT connection was requested and is not yet up. */
object ConnectingState : BleDeviceState() {
    override fun toString(): String = "Connecting"
}
