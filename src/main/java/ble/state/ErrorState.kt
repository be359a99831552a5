/*
 * An error state with a message and an optional cause. Two errors are equal only if the messages
 * match and the causes compare equal, and a null cause hashes as 0.
 */
package ble.state

class ErrorState(cause: Exception?, val message: String) : BleDeviceState() {
    /**
     * The constructor takes an Exception, but the field is exposed as the wider Throwable type.
     */
    val cause: Throwable? = cause

    override fun toString(): String  {
        return "Error(message=$message, throwable=$cause)"
    }

    override fun hashCode(): Int  {
        var result = message.hashCode()
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other !is ErrorState) return false

        if (message != other.message) return false
        if (cause != other.cause) return false

        return true
    }
}
