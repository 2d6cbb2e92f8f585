/*
 * Gathers static validation and small helpers used across the app: index and range checks with
 * formatted messages, Parcel and Bundle readers that fall back to NumberFormatter.missingKey when
 * a key is absent, file-failure exception wrapping, hex formatting, a lock test for
 * recent-activity entries, and purchase-bar wording selection. The position checks share
 * badPositionIndex, hasNullValue builds on hasKey, and diagnoseFileFailure routes every outcome
 * through createInoperableFileException. The class itself is an abstract Callback2 that turns
 * onReset and onRelease into no-ops and leaves progress and typeface handling to subclasses.
 */
package app.util2

import callbacks.Callback2
import com.google.android.gms.internal.play_billing.g1_2
import androidx.core.os.BundleCompat
import app.core.LanguageRow
import app.premium.PurchaseBarSentences
import app.premium.PurchaseBarWording
import app.premium.PurchaseBarWordingForBothPlans
import app.recentactivity.RecentActivityEntry

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Parcel
import android.os.Parcelable

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutionException

abstract class SharedHelpers : Callback2 {
    abstract fun setProgress(progress: Int)
    override fun onReset() {}
    override fun onRelease() {}
    abstract fun setTypefaceStyle(typeface: Typeface, style: Boolean)

    companion object {
        const val MODE_NONE = 0
        const val FLAG_NONE: Int = 0
        @JvmField var thread: Thread? = null

        @JvmStatic fun checkElementIndex(index: Int, size: Int) {
            // A valid index returns before any message is built. A negative index is reported even
            // when size is also negative, because the index test comes first. For example, index 5
            // and size 3 reach the else branch.
            val msg = when { index >= 0 && index < size -> return; index < 0 -> NumberFormatter.format("%s (%s) must not be negative", "index", index); size < 0 -> throw IllegalArgumentException(g1_2.g(size, "negative size: ")); else -> NumberFormatter.format("%s (%s) must be less than size (%s)", "index", index, size) }
            throw IndexOutOfBoundsException(msg)
        }

        // Unlike checkElementIndex, index == size is accepted, so with size 3 the positions 0 to 3
        // all pass.
        @JvmStatic fun checkPositionIndex(index: Int, size: Int) { if (index < 0 || index > size) throw IndexOutOfBoundsException(badPositionIndex(index, "index", size)) }
        // The message names the first bound that fails. For example, start 2, end 1 and size 5
        // pass both range tests and get the "less than start" message.
        @JvmStatic fun checkPositionIndexes(start: Int, end: Int, size: Int) { if (start < 0 || end < start || end > size) throw IndexOutOfBoundsException(when { start < 0 || start > size -> badPositionIndex(start, "start index", size); end < 0 || end > size -> badPositionIndex(end, "end index", size); else -> NumberFormatter.format("end index (%s) must not be less than start index (%s)", end, start) }) }

        @JvmStatic fun badPositionIndex(index: Int, desc: String, size: Int): String = when { index < 0 -> NumberFormatter.format("%s (%s) must not be negative", desc, index); size < 0 -> throw IllegalArgumentException(g1_2.g(size, "negative size: ")); else -> NumberFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size) }
        // Reads an int presence flag first; only a nonzero flag lets the creator consume the
        // following bytes.
        @JvmStatic fun <T> readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? { return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null }
        // No bounds are checked here, so callers must keep each offset plus byteCount inside its
        // array, or indexing throws ArrayIndexOutOfBoundsException.
        @JvmStatic fun rangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean { for (i in 0 until byteCount) if (a[i + aOffset] != b[i + bOffset]) return false; return true }
        // canonicalPath can itself throw IOException; the fallback text keeps the wrapper usable,
        // and the original cause is always attached.
        @JvmStatic fun createInoperableFileException(file: File, cause: IOException): IOException { val b = StringBuilder("Inoperable file:"); try { b.append(" canonical[" + file.canonicalPath + "] freeSpace[" + file.freeSpace + "]") } catch (e: IOException) { b.append(" failed to attach additional metadata") }; return IOException(b.toString(), cause) }
        // Whatever state the parent directory is in, the result is the same wrapped exception from
        // createInoperableFileException.
        @JvmStatic fun diagnoseFileFailure(file: File, cause: IOException): IOException { val p = file.parentFile ?: return createInoperableFileException(file, cause); when { !p.exists() -> return createInoperableFileException(file, cause); p.isFile -> { if (!p.canRead()) { if (!p.canWrite()) return createInoperableFileException(file, cause); return createInoperableFileException(file, cause) }; if (!p.canWrite()) return createInoperableFileException(file, cause); return createInoperableFileException(file, cause) }; else -> { if (!p.canRead()) { if (!p.canWrite()) return createInoperableFileException(file, cause); return createInoperableFileException(file, cause) }; if (!p.canWrite()) return createInoperableFileException(file, cause); return createInoperableFileException(file, cause) } } }

        @JvmStatic fun buildLocaleSelection(shipped: ArrayList<Locale>, locale: Locale?): List<LanguageRow> = app.core.buildLocaleSelection(shipped, locale)

        // exempt overrides everything. Otherwise an entry is locked by its own flag, or when it is
        // a remote mix whose contentId is in the currently locked set.
        @JvmStatic fun isEntryLocked(entry: RecentActivityEntry, idsOfRemoteMixesLockedNow: Set<String>, exempt: Boolean): Boolean = !exempt && (entry.isLocked || (entry.isMix && entry.isRemoteMix && idsOfRemoteMixesLockedNow.contains(entry.contentId)))

        // OR-ing offset and byteCount is negative if either one is negative. Comparing size -
        // offset avoids overflow in offset + byteCount. Example: size 10, offset 8, byteCount 3
        // gives 2 < 3, so it throws.
        @JvmStatic fun checkBufferBounds(size: Long, offset: Long, byteCount: Long) { if ((offset or byteCount) < 0 || offset > size || size - offset < byteCount) throw ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount) }


        @JvmStatic fun hasKey(key: String, bundle: Bundle): Boolean = bundle.containsKey(key)





        // Int.MIN_VALUE alone cannot tell a stored MIN_VALUE apart from a missing key. The second
        // read with a MAX_VALUE default settles it: a missing key returns both defaults and falls
        // to missingKey.
        @JvmStatic fun getIntOrThrow(key: String, bundle: Bundle): Int = bundle.getInt(key, Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE || bundle.getInt(key, Int.MAX_VALUE) != Int.MAX_VALUE } ?: NumberFormatter.missingKey(key)
        @JvmStatic fun getBundleOrThrow(key: String, bundle: Bundle): Bundle = bundle.getBundle(key) ?: NumberFormatter.missingKey(key)
        // On API 34 and above, the typed BundleCompat lookup is used instead of the untyped
        // getter.
        @JvmStatic fun getParcelableArrayListOrThrow(key: String, bundle: Bundle): ArrayList<Bundle> = (if (Build.VERSION.SDK_INT >= 34) BundleCompat.getParcelableArrayList(bundle, key, Bundle::class.java) else bundle.getParcelableArrayList<Bundle>(key)) ?: NumberFormatter.missingKey(key)
        // True only when the key exists and maps to null; an absent key gives false.
        @JvmStatic fun hasNullValue(key: String, bundle: Bundle): Boolean = hasKey(key, bundle) && bundle.get(key) == null

        // The comparison is case-sensitive, so "get" counts as unsafe.
        @JvmStatic fun isUnsafeHttpMethod(method: String): Boolean = method != "GET" && method != "HEAD"

        // Zero returns early, because stripping leading zeros would leave nothing. Example: 255
        // gives "000000ff", trimmed to "ff". The nibble masks make -1 give "ffffffff".
        @JvmStatic fun toHexString(value: Int): String { if (value == 0) return "0"; val ha = "0123456789abcdef"; val c = charArrayOf(ha[value shr 28 and 0xf], ha[value shr 24 and 0xf], ha[value shr 20 and 0xf], ha[value shr 16 and 0xf], ha[value shr 12 and 0xf], ha[value shr 8 and 0xf], ha[value shr 4 and 0xf], ha[value and 0xf]); var start = 0; while (start < 8 && c[start] == '0') start++; return c.concatToString(start, 8) }

        // ─── Purchase bar ──────────────────────────────────────────
        @JvmStatic internal fun buildPriceSentences(monthlyPrice: String, yearlyPrice: String, hasFreeTrial: Boolean, sentences: PurchaseBarSentences): PurchaseBarWordingForBothPlans? {
            // A blank price on either plan means no wording at all. When both are present, the
            // yearly button and billing line are chosen by whether a free trial exists.
            return if (monthlyPrice.isBlank() || yearlyPrice.isBlank()) null else {
                val monthly = PurchaseBarWording(sentences.monthlyButton, sentences.monthlyBillingLine)
                PurchaseBarWordingForBothPlans(monthly, if (hasFreeTrial) PurchaseBarWording(sentences.yearlyButtonWhenATrialExists, sentences.yearlyBillingLineWhenATrialExists) else PurchaseBarWording(sentences.yearlyButtonWhenNoTrialExists, sentences.yearlyBillingLineWhenNoTrialExists), hasFreeTrial)
            }
        }
    }
}
