package ble.state

/** No link to a pen. */
object DisconnectedState : BleDeviceState() {
    override fun toString(): String = "Disconnected"
}
