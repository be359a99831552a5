package app.callback

import android.graphics.Typeface

/**
 * Receives a font once it is loaded; [TaskRunnable] kind 0 delivers it on the caller's handler.
 * The typeface may be null.
 */
abstract class CodeKeyboardActions {
    abstract fun onFontRetrieved(typeface: Typeface?)
}
