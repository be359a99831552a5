package widget

import android.content.Context
import android.view.View

/**
 * A view that keeps the callback posted to refresh it; the callback clears [pendingCallback] and
 * refreshes the drawable state.
 */
open class ScreenColumnContent(context: Context) : View(context) {
    var pendingCallback: Any? = null

    public override fun drawableStateChanged() {
        super.drawableStateChanged()
    }
}
