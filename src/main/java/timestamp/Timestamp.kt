/*
 * Holds an instant as whole seconds plus a nanosecond remainder, range-checked in init, ordered by
 * seconds and then nanoseconds, and parcelled as a long followed by an int that TimestampCreator
 * reads back in the same order.
 */
package timestamp

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.concurrent.TimeUnit

class Timestamp(
    val seconds: Long,
    val nanoseconds: Int,
) : Comparable<Timestamp>, Parcelable {

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, Timestamp::seconds, Timestamp::nanoseconds)

    override fun equals(other: Any?): Boolean =
        other === this || other is Timestamp && compareTo(other) == 0

    /**
     * Mixes the low and high 32 bits of seconds, so timestamps that compare equal also hash alike.
     */
    override fun hashCode(): Int =
        (seconds.toInt() * 1369 + (seconds shr 32).toInt()) * 37 + nanoseconds

    override fun toString(): String = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order, long then int, must match TimestampCreator.createFromParcel.
        dest.writeLong(seconds)
        dest.writeInt(nanoseconds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Timestamp> = TimestampCreator()

        // A negative millisecond remainder borrows one second, see [nanosOf].
        internal fun secondsOf(date: Date): Long =
            TimeUnit.MILLISECONDS.toSeconds(date.time).let {
                // For example, -1500 ms truncates to -1 s with a -500 ms remainder, so seconds
                // becomes -2 and nanosOf gives 500,000,000, which is -1.5 s.
                if (date.time % 1000 < 0) it - 1 else it
            }

        internal fun nanosOf(date: Date): Int =
            TimeUnit.MILLISECONDS.toNanos(date.time % 1000).toInt().let {
                if (it < 0) {
                    it + TimeUnit.SECONDS.toNanos(1).toInt()
                } else it
            }

        // Seconds span 0001-01-01 to 9999-12-31 UTC; nanoseconds stay within one second.
        private fun checkRange(nanoseconds: Int, seconds: Long) {
            require(nanoseconds in 0..999_999_999) { "Timestamp nanoseconds out of range: $nanoseconds" }
            require(seconds in -62_135_596_800L until 253_402_300_800L) { "Timestamp seconds out of range: $seconds" }
        }
    }

    init {
        checkRange(nanoseconds, seconds)
    }

    constructor(date: Date) : this(secondsOf(date), nanosOf(date))
}
