/*
 * A single Parcelable.Creator that rebuilds one of several parcelable types chosen by kind, with
 * newArray returning arrays of the matching element type. Kinds 3 to 6 and the fallback delegate
 * entirely to the target type's parcel constructor or creator.
 */
package app.runtime

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import com.tencent.bugly.crashreport.biz.UserInfoBean
import com.tencent.bugly.crashreport.common.info.PlugInBean
import com.tencent.bugly.crashreport.common.strategy.StrategyBean
import com.tencent.bugly.crashreport.crash.CrashDetailBean
import result.IntentResult
import result.ParcelRecord

class ParcelableFactory(val kind: Int) : Parcelable.Creator<Any> {

    override fun createFromParcel(parcel: Parcel): Any {
        return when (kind) {
            0 -> {
                val scope = StatsScopeUpdate(parcel)
                // This is read after the constructor has consumed its own fields, so it must be
                // written after that data.
                scope.value = parcel.readInt()
                scope
            }
            1 -> {
                // Layout: the result code int, then a flag int. Only a nonzero flag is followed by
                // an Intent; otherwise data is null.
                val resultCode = parcel.readInt()
                val data = if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null
                IntentResult(data, resultCode)
            }
            2 -> ParcelRecord(parcel)
            3 -> UserInfoBean(parcel)
            4 -> PlugInBean(parcel)
            5 -> StrategyBean(parcel)
            6 -> CrashDetailBean(parcel)
            else -> ParcelImpl.CREATOR.createFromParcel(parcel)
        }
    }

    /**
     * Any kind outside 0-6 gets ParcelImpl arrays, matching the createFromParcel fallback.
     */
    override fun newArray(size: Int): Array<Any?> {
        return when (kind) {
            0 -> arrayOfNulls<StatsScopeUpdate>(size) as Array<Any?>
            1 -> arrayOfNulls<IntentResult>(size) as Array<Any?>
            2 -> arrayOfNulls<ParcelRecord>(size) as Array<Any?>
            3 -> arrayOfNulls<UserInfoBean>(size) as Array<Any?>
            4 -> arrayOfNulls<PlugInBean>(size) as Array<Any?>
            5 -> arrayOfNulls<StrategyBean>(size) as Array<Any?>
            6 -> arrayOfNulls<CrashDetailBean>(size) as Array<Any?>
            else -> arrayOfNulls<ParcelImpl>(size) as Array<Any?>
        }
    }
}
