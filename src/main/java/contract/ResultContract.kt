package contract

import android.content.Intent

/**
 * Turns the raw result of a launched request into the value its callback receives.
 */
abstract class ResultContract {
    abstract fun parseResult(data: Intent?, resultCode: Int): Any?
}
