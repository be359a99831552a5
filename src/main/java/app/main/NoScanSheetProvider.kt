package app.main

import kotlin.jvm.internal.Lambda

/** Default factory of [LocalOpenScanSheet]; fails when no scan-sheet opener was provided. */
class NoScanSheetProvider(arity: Int) : Lambda<() -> Unit>(arity), Function0<() -> Unit> {
    /**
     * This runs when LocalOpenScanSheet is read with no provider, so such a read throws.
     */
    override fun invoke(): () -> Unit =
        throw IllegalStateException("No OpenScanSheet provided")

    companion object {
        val DEFAULT = NoScanSheetProvider(0)
    }
}
