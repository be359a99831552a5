package ble.state

/** Link state of the pen: connecting, connected, disconnected or failed. */
sealed class BleDeviceState
