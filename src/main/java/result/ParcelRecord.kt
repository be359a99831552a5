package result

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A record of named values carried through a Parcel as one Bundle.
 */
class ParcelRecord(source: Parcel) : Parcelable {
    val values: Bundle? = source.readBundle(ParcelRecord::class.java.classLoader)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(values)
    }
}
