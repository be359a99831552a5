package result

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * The result of an activity: its [resultCode] and optional [data]. It is written as the code, a
 * 0/1 flag and the Intent if present, the order [app.runtime.ParcelableFactory] kind 1 reads.
 */
class IntentResult(val data: Intent?, val resultCode: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun toString(): String = "IntentResult{resultCode=$resultCode, data=$data}"
}
