package app.ble.scan

/** Sending the force-unbind SMS code failed with [message]. */
data class ConnectionError(val message: String) : BindingState()
