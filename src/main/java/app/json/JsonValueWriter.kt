/*
 * Packs several unrelated roles into one class that holds a single untyped target and a boolean
 * flag. Each constructor decides what the target is, and each method casts it back to the one type
 * it expects, so callers must only use the methods that match the constructor they chose; a
 * mismatched call throws ClassCastException. The roles are a fade-transition factory, a text
 * direction check, a one-shot flag-set builder, a bottom sheet insets listener, a comma-joined int
 * appender, a Handler-backed dispatcher, a telemetry logger, and a writer of quoted, escaped
 * strings and numbers into a char buffer.
 */
package app.json

import R.CountryCandidates

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup

import bidi.DirectionAlgorithm
import callback.ScheduleCallback
import checks.Checks
import config.ConfigChangeListener
import config.configChanges
import crossfade.FadeTransition
import datasource.DataSource
import escape.EscapeTables
import event.EventPriority
import event.TelemetryEvent
import flags.FlagSet
import handler.MessageCallback
import insets.InitialPadding
import insets.WindowInsetsListener
import transition.NoTransition
import transition.Transition
import transition.TransitionFactory
import transport.EventTransport

import com.google.android.gms.internal.measurement.N1_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.v1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.util.LinkedHashMap

import writer.ConversionDataSync

class JsonValueWriter : TransitionFactory, WindowInsetsListener, ConfigChangeListener {
    companion object {
        @JvmStatic
        fun wrap(sink: Any?): JsonValueWriter {
            // Uses the two-argument constructor with the flag cleared, so the result starts with
            // isClosed false.
            return JsonValueWriter(sink, false)
        }
    }

    /**
     * Holds whatever the chosen constructor stored. Every method casts it to one fixed type, so
     * its meaning depends entirely on how the instance was made.
     */
    @JvmField
    var target: Any? = null

    /**
     * Means something different in each role: the closed state for put and build, the default
     * answer for isRtl, the next-is-first marker for appendInt, the in-progress marker for
     * dispatch, and the skip marker for logEvent.
     */
    @JvmField
    var flag = false

    constructor(sink: Any?, endFlush: Boolean) {
        flag = endFlush
        target = sink
    }

    constructor()

    constructor(filterData: Uri?, callback: Boolean, conversionData: Boolean) {
        target = filterData
        flag = callback
    }

    constructor(writer: ConversionDataSync) {
        this.target = writer
        // The write methods never read flag, so setting it here only affects isClosed.
        this.flag = true
    }

    constructor(algorithm: DirectionAlgorithm?, defaultIsRtl: Boolean) {
        this.target = algorithm
        this.flag = defaultIsRtl
    }

    constructor(needToCopyVariables: Boolean) {
        // Leaves target null, so createTransition later builds a FadeTransition from this flag,
        // and isRtl returns this flag as its answer.
        this.flag = needToCopyVariables
        this.target = null
    }

    constructor(capacityHint: Int) {
        // Picks the target by code: 1 gives an empty LinkedHashMap, 12 gives the
        // SparseBooleanArray that put and build need, and any other value gives a main-looper
        // Handler that dispatch posts to. The flag stays false.
        when (capacityHint) {
            1 -> {
                target = LinkedHashMap<Any?, Any?>()
            }
            12 -> target = SparseBooleanArray()
            else -> target = Handler(Looper.getMainLooper(), MessageCallback(1))
        }
    }

    /**
     * Memory-cache sources get NoTransition. Any other source lazily creates one FadeTransition
     * from flag and caches it in target, so later calls return the same object. If target already
     * holds some other type, the cast throws.
     */
    override fun createTransition(multiEv: DataSource?): Transition {
        if (multiEv == DataSource.MEMORY_CACHE) {
            return NoTransition.instance
        }
        if (target == null) {
            target = FadeTransition(flag)
        }
        return target as FadeTransition
    }

    /**
     * textDir is used as a count: scans the first textDir chars and answers from the first strong
     * character, true for right-to-left and false for left-to-right. With no strong char, or with
     * a null target, it returns flag. Example: "123 abc" with textDir 7: the digits and the space
     * give 2, and 'a' gives 1, so the result is false.
     */
    fun isRtl(
        text: CharSequence?,
        textDir: Int
    ): Boolean {
        // Rejects null text, a negative count, or a count longer than the text.
        if (text == null || textDir < 0 || text.length - textDir < 0) {
            throw IllegalArgumentException()
        }

        if (target == null) {
            return isClosed()
        }

        var result = 2 // 0: rtl, 1: ltr, 2: undetermined
        var i = 0
        while (i < textDir && result == 2) {
            val dir = Character.getDirectionality(text[i])
            result = when (dir.toInt()) {
                // Left-to-right text and LTR embedding/override marks.
                0, 14, 15 -> 1
                // Right-to-left and Arabic letters and RTL embedding/override marks.
                1, 2, 16, 17 -> 0
                else -> 2
            }
            i++
        }
        when (result) {
            0 -> return true
            1 -> return false
            else -> return isClosed()
        }
    }

    /**
     * checkState is passed !flag, so adding is guarded on build not having run yet. The target
     * must be the SparseBooleanArray made by the Int constructor with 12.
     */
    fun put(key: Int) {
        Checks.checkState(!flag)
        (target as SparseBooleanArray).append(key, true)
    }

    fun build(): FlagSet {
        Checks.checkState(!flag)
        // Setting flag closes the builder, so a second build or a later put fails the same check.
        flag = true
        return FlagSet(target as SparseBooleanArray)
    }

    fun isClosed(): Boolean = flag

    /**
     * The target must be a BottomSheetBehavior. Stores inset values into its fields, then rebuilds
     * the left, right and bottom padding from the initial padding plus the insets, but only where
     * the behavior's switches ask for it. Start and end are mapped to left and right by layout
     * direction, so in RTL the left padding is the initial end plus the left inset. Returns insets
     * unchanged.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: CountryCandidates,
        initialPadding: InitialPadding
    ): CountryCandidates {
        val ai = insets.impl
        val visibleInsets = ai.getInsets(7)
        val imeInsets = ai.getInsets(32)
        val b: BottomSheetBehavior<*> = target as BottomSheetBehavior<*>
        b.w = visibleInsets.top
        val isRtl = (v.layoutDirection == View.LAYOUT_DIRECTION_RTL)
        var paddingBottomSystemWindowInsets = v.paddingBottom
        var paddingLeftSystemWindowInsets = v.paddingLeft
        var paddingRightSystemWindowInsets = v.paddingRight
        // Bottom padding is rebuilt only when b.o is set. b.v keeps the raw bottom inset, and the
        // padding adds the initial bottom to it.
        if (b.o) {
            b.v = insets.bottomInset()
            paddingBottomSystemWindowInsets = b.v + initialPadding.bottom
        }
        val paddingChanged = b.p
        val bl = visibleInsets.left
        if (paddingChanged) {
            paddingLeftSystemWindowInsets =
                if (isRtl) initialPadding.end + bl else initialPadding.start + bl
        }
        val paddingChanged1 = b.q
        val br = visibleInsets.right
        if (paddingChanged1) {
            paddingRightSystemWindowInsets =
                if (isRtl) initialPadding.start + br else initialPadding.end + br
        }
        val paddingChanged2 = b.s
        val lp: ViewGroup.MarginLayoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
        var paddingChanged3 = false
        // Each margin is compared before it is written, so that paddingChanged3 only turns true
        // when a value actually differs.
        if (paddingChanged2) {
            if (lp.leftMargin != bl) {
                lp.leftMargin = bl
                paddingChanged3 = true
            }
        }
        if (b.t) {
            if (lp.rightMargin != br) {
                lp.rightMargin = br
                paddingChanged3 = true
            }
        }
        if (b.u) {
            if (lp.topMargin != visibleInsets.top) {
                lp.topMargin = visibleInsets.top
                paddingChanged3 = true
            }
        }
        // Layout params are reassigned only when a margin changed, so an unchanged insets pass
        // does not request a layout.
        if (paddingChanged3) {
            v.layoutParams = lp
        }
        // Top padding is passed through unchanged. The other three sides are either the
        // inset-adjusted values or the view's current values when their switch is off.
        v.setPadding(
            paddingLeftSystemWindowInsets, v.paddingTop, paddingRightSystemWindowInsets,
            paddingBottomSystemWindowInsets
        )
        val cutout = flag
        if (cutout) {
            b.m = imeInsets.bottom
        }
        // b.S() is called only when b.o or flag is set.
        if (b.o || cutout) {
            b.S()
        }
        return insets
    }

    /**
     * Joins ints with ", " into a StringBuilder target. A true flag means the next item is first
     * and gets no separator. Example: with flag true, appending 3 and then 5 gives "3, 5".
     */
    override fun appendInt(source: configChanges?, j: Int) {
        val builder = target as StringBuilder
        if (flag) {
            flag = false
        } else {
            builder.append(", ")
        }
        builder.append(j)
    }

    fun reset() {
        // Clearing flag means the next appendInt is preceded by a separator.
        flag = false
    }

    fun onShow() {
    }

    fun onHide() {
    }

    /**
     * Runs the loader inline when no inline run is in progress and x is false, using flag to mark
     * the run. A reentrant call from inside execute on the same thread passes the monitor, sees
     * flag set, and is posted to the Handler as message 1 instead. With x true, the call always
     * posts. If execute throws, flag stays true and every later call posts.
     */
    @Synchronized
    open fun dispatch(l: AmbientLoader, x: Boolean) {
        if (!flag && !x) {
            flag = true
            l.execute()
            flag = false
            return
        }
        (target as Handler).obtainMessage(1, l).sendToTarget()
    }

    fun logEvent(payload: v1_2) {
        // A set flag drops every event before it reaches the transport.
        if (flag) {
            u_2.h("BillingLogger", "Skipping logging since initialization failed.")
            return
        }
        // Any throwable is caught here, including a cast failure when target is not an
        // EventTransport, so a logging failure never reaches the caller.
        try {
            val transport = target as EventTransport
            val event = TelemetryEvent(payload, EventPriority.DEFAULT)
            transport.schedule(event, ScheduleCallback(26))
        } catch (e: Throwable) {
            u_2.h("BillingLogger", "logging failed.")
        }
    }

    /**
     * Writes the text as given, with no quotes or escaping.
     */
    fun writeString(v: String) {
        (target as ConversionDataSync).writeChannel(v)
    }

    /**
     * Takes a fast path first: copies the opening quote and the whole value straight into the
     * buffer, then scans the copy. If no char is marked in EscapeTables.markers, it only adds the
     * closing quote. At the first marked char, it rewrites everything from that index onward from
     * the source string. A marker of 0 copies the char, 1 uses the full string from
     * EscapeTables.strings, and any other value is written after a backslash as a char.
     */
    fun writeQuotedString(value: String) {
        val writer = target as ConversionDataSync
        val len = value.length

        // Ensure buffer capacity for the value and both quotes
        writer.ensureCapacity(writer.size, len + 2)
        // Only the fast path reuses this array reference; the slow path rereads writer.buffer
        // after every ensureCapacity call.
        val buffer = writer.buffer as CharArray
        val start = writer.size
        val first = start + 1

        buffer[start] = '"'
        value.toCharArray(buffer, first, 0, len)
        val end = len + first

        for (i in first until end) {
            val c = buffer[i]
            if (c.code < EscapeTables.markers.size && EscapeTables.markers[c.code] != 0.toByte()) {
                // Rewrite the rest of the value with escapes, then close the quotes.
                var pos = i
                // i - first maps the buffer index back to the source index. Chars before it were
                // already copied verbatim and stay in place, and pos starts overwriting at i.
                for (j in i - first until value.length) {
                    // Two slots cover both a copied char and a backslash pair. The string form
                    // reserves its own length separately.
                    writer.ensureCapacity(pos, 2)
                    val ch = value[j]
                    if (ch.code < EscapeTables.markers.size) {
                        val repl = EscapeTables.markers[ch.code]
                        if (repl == 0.toByte()) {
                            (writer.buffer as CharArray)[pos++] = ch
                        } else if (repl == 1.toByte()) {
                            val escaped = EscapeTables.strings[ch.code]!!
                            writer.ensureCapacity(pos, escaped.length)
                            escaped.toCharArray(writer.buffer as CharArray, pos, 0, escaped.length)
                            pos += escaped.length
                            writer.size = pos
                        } else {
                            val escapedBuffer = writer.buffer as CharArray
                            escapedBuffer[pos] = '\\'
                            escapedBuffer[pos + 1] = repl.toInt().toChar()
                            pos += 2
                            writer.size = pos
                        }
                    } else {
                        (writer.buffer as CharArray)[pos++] = ch
                    }
                }
                // writer.size ends just past the closing quote, which covers both quotes and all
                // escapes.
                writer.ensureCapacity(pos, 1)
                (writer.buffer as CharArray)[pos] = '"'
                writer.size = pos + 1
                return
            }
        }
        // Example: with start 10 and a three-char value, the quotes land at 10 and 14, and size
        // becomes 15.
        buffer[end] = '"'
        writer.size = end + 1
    }

    fun writeChar(c: Char) {
        val writer = this.target as ConversionDataSync
        // Reserves one slot, then stores the char and advances size past it.
        writer.ensureCapacity(writer.size, 1)
        (writer.buffer as CharArray)[writer.size++] = c
    }

    /**
     * Numbers are widened to Long and written as plain decimal text, without quotes.
     */
    fun writeByte(b: Byte) {
        (target as ConversionDataSync).writeChannel(b.toLong().toString())
    }

    fun writeShort(s: Short) {
        (target as ConversionDataSync).writeChannel(s.toLong().toString())
    }

    fun writeInt(i: Int) {
        (target as ConversionDataSync).writeChannel(i.toLong().toString())
    }

    fun writeLong(l: Long) {
        (target as ConversionDataSync).writeChannel(l.toString())
    }

    /**
     * The last argument differs by value kind: 0 for long, 3 for string and 1 for boolean. This
     * writer is passed as the first argument. The long variant takes the value before the name.
     */
    fun createLongValue(value: Long, name: String): N1_2 {
        return N1_2(this, name, value, 0)
    }

    fun createStringValue(name: String, value: String): N1_2 {
        return N1_2(this, name, value, 3)
    }

    fun createBooleanValue(name: String, value: Boolean): N1_2 {
        return N1_2(this, name, value, 1)
    }
}
