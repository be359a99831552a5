package registry

import android.os.Bundle
import contract.ResultContract
import result.CallbackEntry
import kotlin.random.Random

/**
 * Keeps, per key, a request code, the registered callback, results parsed before a callback was
 * there and raw results saved across recreation. Subclasses start the request in [onLaunch].
 */
abstract class ResultRegistry {
    private val keyToRc = mutableMapOf<String, Int>()
    val pendingResults = Bundle()
    val callbacks = mutableMapOf<String, CallbackEntry>()
    val parsedResults = mutableMapOf<String, Any?>()

    /** Gives [key] a request code unless it has one. */
    fun registerKey(key: String) {
        if (keyToRc[key] != null) return
        var rc = Random.nextInt(Int.MAX_VALUE - 0x10000) + 0x10000
        while (keyToRc.containsValue(rc)) rc = Random.nextInt(Int.MAX_VALUE - 0x10000) + 0x10000
        keyToRc[key] = rc
    }

    /** Starts the request of [key]; the key must be registered. */
    fun launch(key: String, contract: ResultContract, input: Any?) {
        val rc = keyToRc[key] ?: throw IllegalStateException(
            "Attempting to launch an unregistered launcher with contract $contract and input $input"
        )
        onLaunch(rc, contract, input)
    }

    /** Drops the key with its callback and any results kept for it. */
    fun unregister(key: String) {
        keyToRc.remove(key)
        callbacks.remove(key)
        parsedResults.remove(key)
        pendingResults.remove(key)
    }

    abstract fun onLaunch(requestCode: Int, contract: ResultContract, input: Any?)
}
