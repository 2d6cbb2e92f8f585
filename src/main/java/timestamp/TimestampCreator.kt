/*
 * Reads seconds, then nanoseconds, matching writeToParcel; the Timestamp constructor checks both
 * ranges again.
 */
package timestamp

import android.os.Parcel
import android.os.Parcelable

class TimestampCreator : Parcelable.Creator<Timestamp> {
    override fun createFromParcel(source: Parcel): Timestamp = Timestamp(source.readLong(), source.readInt())
    override fun newArray(size: Int): Array<Timestamp?> = arrayOfNulls(size)
}
