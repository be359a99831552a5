package app.ble.scan

/** State of the force-unbind SMS button: idle, sending, sent or failed. */
abstract class BindingState
