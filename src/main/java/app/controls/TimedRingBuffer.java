/*
 * Holds one of several unrelated states in shared untyped fields, and type records which
 * constructor filled them. With parallel long and Object arrays it is a timestamp-ordered ring
 * buffer: add appends behind the newest entry and doubles storage when full, while poll and
 * pollUntil take from head in order. Type 2 keeps a Bloom filter's bitmap, usable bit count, hash
 * count and an MD5 digest, validated by create or its constructor and printed by toString. Type 3
 * pairs a boolean StateCell with a flow wrapper, and onEvent counts events into head and count.
 */
package app.controls;

import app.flow2.ChannelFlowWrapper;
import app.flow2.StateFlows;
import app.flow2.StateCell;

import android.content.res.TypedArray;
import android.util.Base64;
import android.util.SparseArray;

import com.google.android.gms.internal.play_billing.StringJoiner;
import com.google.protobuf.ByteString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import app.analytics.AnalyticsEvent;
import records.Analytics;
import callbacks.AttributeCallbacks;
import slots.Slot;
import bloom.BloomFilterException;
import errors.NoWhenBranchException;
import checks.Checks;

public final class TimedRingBuffer {
    /**
     * Holds the ring values, the MD5 digest, the callbacks or the flow wrapper, depending on which
     * constructor ran.
     */
    public Object buffer;
    /**
     * Holds the ring timestamps, the bitmap, a SparseArray, the StateCell or the Slot array,
     * matching buffer by index in the ring case.
     */
    public Object data;
    /**
     * Index of the oldest ring entry. In type 2 it is the usable bit count, and in type 3 the
     * count of ordinal-0 events.
     */
    public int head;
    public int count;
    public final int type;

    public TimedRingBuffer(int type, byte flags) {
        this.type = type;
        switch (type) {
            case 3:
                StateCell state = StateFlows.create(Boolean.FALSE);
                this.data = state;
                this.buffer = new ChannelFlowWrapper(state);
                break;
            default:
                // Ring storage starts with room for 10 entries, and grow doubles it when add finds
                // it full.
                this.data = new long[10];
                this.buffer = new Object[10];
        }
    }

    public TimedRingBuffer(ByteString bitmap, int padding, int hashCount) {
        this.type = 2;
        // Padding counts unused bits in the final byte, so only 0 to 7 fit. Example: 2 bytes with
        // padding 3 leave 16 - 3 = 13 usable bits in head.
        if (padding < 0 || padding >= 8) {
            throw new IllegalArgumentException(StringJoiner.join(padding, "Invalid padding: "));
        }
        if (hashCount < 0) {
            throw new IllegalArgumentException(StringJoiner.join(hashCount, "Invalid hash count: "));
        }
        // A non-empty bitmap needs at least one hash. An empty one has no final byte, so its
        // padding must be 0.
        if (bitmap.size() > 0 && hashCount == 0) {
            throw new IllegalArgumentException(StringJoiner.join(hashCount, "Invalid hash count: "));
        }
        if (bitmap.size() == 0 && padding != 0) {
            throw new IllegalArgumentException(StringJoiner.join(padding, "Expected padding of 0 when bitmap length is 0, but got "));
        }
        this.data = bitmap;
        this.count = hashCount;
        this.head = (bitmap.size() * 8) - padding;
        try {
            this.buffer = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e10) {
            throw new RuntimeException("Missing MD5 MessageDigest provider: ", e10);
        }
    }

    public TimedRingBuffer(AttributeCallbacks attributeCallbacks, Analytics analytics) {
        this.type = 1;
        this.data = new SparseArray();
        this.buffer = attributeCallbacks;
        // The analytics value must be a TypedArray. head and count take resource ids from its
        // attributes 28 and 53, or 0 when those attributes are absent.
        TypedArray typedArr = (TypedArray) analytics.value;
        this.head = typedArr.getResourceId(28, 0);
        this.count = typedArr.getResourceId(53, 0);
    }

    public TimedRingBuffer(int capacity) {
        this.type = 4;
        this.data = new Slot[capacity];
        this.count = 0;
    }

    /**
     * Runs the same checks as the constructor but raises BloomFilterException. Whatever is thrown
     * is rethrown through sneakyThrow, so create needs no throws clause.
     */
    public static TimedRingBuffer create(ByteString bitmap, int padding, int hashCount) {
        try {
            if (padding < 0 || padding >= 8) {
                throw new BloomFilterException(StringJoiner.join(padding, "Invalid padding: "));
            }
            if (hashCount < 0) {
                throw new BloomFilterException(StringJoiner.join(hashCount, "Invalid hash count: "));
            }
            if (bitmap.size() > 0 && hashCount == 0) {
                throw new BloomFilterException(StringJoiner.join(hashCount, "Invalid hash count: "));
            }
            if (bitmap.size() == 0 && padding != 0) {
                throw new BloomFilterException(StringJoiner.join(padding, "Expected padding of 0 when bitmap length is 0, but got "));
            }
            return new TimedRingBuffer(bitmap, padding, hashCount);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads 8 bytes little-endian, so offset + 7 must be in range. Masking with 255L stops sign
     * extension: byte -1 adds 0xFF, not all ones.
     */
    public static long readLong(byte[] bytes, int offset) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            result |= (bytes[offset + i] & 255L) << (i * 8);
        }
        return result;
    }

    public void add(long timestamp, Object value) {
        synchronized (this) {
            // If the added timestamp is not after the newest stored one, the buffer is cleared
            if(count > 0) {
                int idx = (head + count - 1) % ((Object[]) this.buffer).length;
                // The test uses <=, so an equal timestamp also clears. The old timestamps stay in
                // data but are never read, because count excludes them.
                if (timestamp <= (((long[]) data)[idx])) {
                    synchronized (this) {
                        head = 0;
                        count = 0;
                        Arrays.fill((Object[]) this.buffer, null);
                    }
                }
            }
            // Growing first guarantees the slot at head + count is free. Example: capacity 10,
            // head 7, count 2 gives index 9.
            grow();
            Object[] buffer = (Object[]) this.buffer;
            int idx = (head + count) % buffer.length;
            ((long[]) data)[idx] = timestamp;
            buffer[idx] = value;
            count++;
        }
    }

    /**
     * Called from add while its lock is held, and it does nothing until count reaches capacity.
     */
    public void grow() {
        Object[] buffer = (Object[]) this.buffer;
        int capacity = buffer.length;
        if (count < capacity) {
           return;
        }
        int newCapacity = capacity * 2;
        long[] newData = new long[newCapacity];
        Object[] newBuffer = new Object[newCapacity];

        // Copy the entries from head to the end first, then the wrapped entries from 0,
        // so that the new storage starts at index 0
        int size = capacity - head;
        System.arraycopy((long[])data, head, newData, 0, size);
        System.arraycopy(buffer, head, newBuffer, 0, size);
        if (head > 0) {
            System.arraycopy((long[])data, 0, newData, size, head);
            System.arraycopy(buffer, 0, newBuffer, size, head);
        }

        this.data = newData;
        this.buffer = newBuffer;
        head = 0;
    }

    public synchronized Object poll() {
        // A stored null value looks the same as an empty buffer.
        return count == 0 ? null : remove();
    }

    public synchronized Object pollUntil(long minTimestamp) {
        Object element = null;
        // Removes every entry whose timestamp is at most minTimestamp and returns the last one
        // removed. Example: timestamps 5, 8 and 12 with minTimestamp 10 remove two entries and
        // return the value stored at 8.
        while (count > 0
                && minTimestamp - (((long[]) data)[head]) >= 0) {
            element = remove();
        }
        return element;
    }

    /**
     * Callers must hold the lock, as poll and pollUntil do.
     */
    public Object remove() {
        Checks.checkState(count > 0);
        Object[] buffer = (Object[]) this.buffer;
        int idx = head;
        Object first = buffer[idx];
        // Nulling the slot drops the buffer's reference to the removed value.
        buffer[idx] = null;
        head = (head + 1) % buffer.length;
        count--;
        return first;
    }

    /**
     * Only fits type 3, where data is the StateCell. Ordinal 0 counts into head, ordinal 1 into
     * count, and any other ordinal throws NoWhenBranchException.
     */
    public synchronized Analytics onEvent(AnalyticsEvent event) {
        int ordinal = event.ordinal();
        if (ordinal == 0) {
            this.head++;
        } else {
            if (ordinal != 1) {
                throw new NoWhenBranchException(0);
            }
            this.count++;
        }
        ((StateCell) this.data).update(null, Boolean.TRUE);
        return new Analytics(this, event);
    }

    public synchronized int size() {
        return count;
    }

    @Override
    public String toString() {
        switch (type) {
            case 2:
                // Flag 2 is Base64.NO_WRAP, so the encoded bitmap stays on one line.
                String strBase64 =
                        Base64.encodeToString(((ByteString)data).toByteArray(), 2);
                return "BloomFilter{hashCount=" + count + ", size=" + head + ", " + "bitmap=\"" + strBase64 + "\"" + "}";

            default:
                return super.toString();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves unchanged. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
