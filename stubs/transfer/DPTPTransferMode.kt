// Stand-in for the pen vendor SDK's transfer-mode enum (the SDK is not published anywhere the build
// can fetch it). The app only ever passes mode 0.
package transfer

/** How the pen hands over its data: live while writing, or stored pages later. */
enum class DPTPTransferMode(val value: Int) {
    ONLINE(0),
    OFFLINE(1)
}
