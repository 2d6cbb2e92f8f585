/*
 * Parcelable pair of wall-clock and elapsed-realtime readings, both in microseconds. The no-arg
 * constructor and reset() capture both clocks together. Durations are computed only from the
 * elapsed values, so changes to the wall clock do not affect them.
 */
package app.metrics;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class Timestamp implements Parcelable {
    public static final Parcelable.Creator<Timestamp> CREATOR = new android.support.v4.media.g_2(22);
    public long elapsedMicros;
    public long wallMicros;

    public Timestamp() {
        this(wallTimeMicros(), elapsedRealtimeMicros());
    }

    public static long elapsedRealtimeMicros() {
        return TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos());
    }

    public static long wallTimeMicros() {
        return TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
    }

    /**
     * Takes a fresh reading and subtracts, so the result is the time in microseconds since this
     * timestamp was taken.
     */
    public final long ageMicros() {
        Timestamp timestamp = new Timestamp();
        return timestamp.elapsedMicros - this.elapsedMicros;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * The result is positive when the argument was taken later than this timestamp.
     */
    public final long differenceMicros(Timestamp timestamp) {
        return timestamp.elapsedMicros - this.elapsedMicros;
    }

    public final void reset() {
        this.wallMicros = wallTimeMicros();
        this.elapsedMicros = elapsedRealtimeMicros();
    }

    public Timestamp(long j, long j2) {
        this.wallMicros = j;
        this.elapsedMicros = j2;
    }

    /**
     * The parcel holds wall time first and elapsed time second, and a reader must read them in
     * that same order.
     */
    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.wallMicros);
        parcel.writeLong(this.elapsedMicros);
    }
}
