package app.runtime

import android.os.Parcel
import android.view.View

/**
 * Saved view state with one int [value], written after the parent state; [ParcelableFactory] kind 0
 * reads it back.
 */
class StatsScopeUpdate(source: Parcel) : View.BaseSavedState(source) {
    var value: Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(value)
    }
}
