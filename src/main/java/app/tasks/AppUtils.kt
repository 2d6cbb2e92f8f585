/*
 * Collects stateless helpers in a companion object, plus one shared cache. Localized price text
 * goes from parseLocalizedPrice through analyzeNumberPattern and isGroupingSeparator, which check
 * the digit grouping, while pickNonBlankSide, trimWhitespace and currencySymbolOf pull out the
 * symbol text around the digits. collectAppInfo builds the AppInstallInfo that
 * recordBuildEnvironment then stores and reports, so the second is fed the first's output. The
 * Room helpers choose a coroutine dispatcher, cache it in the database's backingFieldMap, and run
 * a Callable on it; the file-wide suppression lets them compile against Room members such as
 * isOpenInternal and backingFieldMap. getAudioManager shares the audioManager field across threads
 * and holds the companion's lock while it reads or writes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.tasks

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.Signature
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.media.AudioManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import android.view.View
import app.controls.CountDownLatchHolder
import app.controls.ExecutorHolder
import app.core.AppInstallInfo
import app.home.model.InstallKind
import app.home.model.LibraryCounts
import app.home.model.RestorePath
import app.home.model.SnapshotInput
import app.repository.ParsedNumber
import app.sound.model.FadeOutSoundDataObject
import colors.ColorBlend
import androidx.core.graphics.drawable.DrawableCompat
import androidx.navigation.NavController
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import kotlinx.coroutines.flow.Flow
import com.google.android.gms.internal.play_billing.g1_2
import com.google.android.gms.internal.play_billing.q0_2
import java.io.File
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import numbers.NumberPattern
import pricing.ParsedDecimal
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import androidx.datastore.dataStoreFile
import androidx.core.content.ContextCompat

/**
 * Subclasses supply the three abstract members; every helper below lives in the companion and is
 * called without an instance.
 */
abstract class AppUtils {

    abstract fun findChildView(id: Int): View?

    abstract fun isReady(): Boolean

    abstract fun applyOffsets(params: Any?, dx: Float, dy: Float)

    companion object {

        const val DEFAULT_VALUE: Int = 0

        const val INITIAL_VALUE: Int = 0

        // AudioManager cache used by getAudioManager, which reads and writes it while holding the
        // companion's lock.
        var audioManager: AudioManager? = null

        /**
         * Checks that the integer groups follow one consistent grouping separator:
         * a last group of three digits, equal middle groups of two or three digits
         * and a first group no longer than those.
         */
        fun analyzeNumberPattern(groups: List<String>, separators: List<Char>): NumberPattern? {
            // With no separators there is nothing to check, so the pattern has no separator and
            // the default group lengths of three.
            if (separators.isEmpty()) {
                return NumberPattern(null, 3, 3)
            } else {
                val separator = separators.first()
                // Mixed separators, such as ',' and ' ' in one integer part, fail here and give
                // null.
                if (!separators.any { it != separator }) {
                    if (isGroupingSeparator(separator)) {
                        // Precondition: groups is non-empty when separators are present, since
                        // last() throws on an empty list; parseLocalizedPrice passes one more
                        // group than separators in both of its calls.
                        val lastLength = groups.last().length
                        if (lastLength == 3) {
                            val middleGroups = groups.drop(1).dropLast(1)
                            var groupLength: Int
                            // With only two groups there are no middle groups, so the last group's
                            // length sets the expected size; e.g. ["12","345"] expects 3, and the
                            // first group "12" must be at most 3 long.
                            if (middleGroups.isEmpty()) {
                                groupLength = lastLength
                            } else {
                                val firstMiddle = middleGroups.first()
                                groupLength = firstMiddle.length
                            }

                            // Only groups of three or two are accepted: ["1","23","45","678"] has
                            // middle length 2 and gives NumberPattern(sep, 3, 2), while
                            // ["1","2345","678"] fails this test and ends in null.
                            if (groupLength == 3 || groupLength == 2) {
                                if (!middleGroups.any { it.length != groupLength }) {
                                    val firstGroup = groups.first()
                                    // A first group longer than the others, as in ["1234","567"],
                                    // makes the grouping inconsistent and falls through to null.
                                    if (firstGroup.length <= groupLength) {
                                        return NumberPattern(separator, lastLength, groupLength)
                                    }
                                } else {
                                    return null
                                }
                            }
                        }
                    }

                    return null
                } else {
                    return null
                }
            }
        }

        // Returns the value as a nullable Boolean, so a JVM caller receives a boxed
        // java.lang.Boolean.
        fun boxBoolean(value: Boolean): Boolean? {
            return value
        }

        // Integer.valueOf reuses cached boxes for -128..127 and allocates new ones outside that
        // range.
        fun boxInt(value: Int): Int? {
            return java.lang.Integer.valueOf(value)
        }

        // Null is reported as a NullPointerException with this fixed message; any non-null value
        // returns normally.
        fun requireProvidedValue(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        // Builds an ordered map: the five fixed keys always appear in insertion order, and
        // days_since_install and restore_path follow them only when non-null, so a missing value
        // leaves its key out instead of mapping it to null.
        fun buildAnalyticsMap(trigger: SnapshotInput, counts: LibraryCounts, installKind: InstallKind, daysSinceInstall: Long?, restorePath: RestorePath?): LinkedHashMap<String, Any?> {
            val entries: Array<Pair<String, Any?>> = arrayOf(
                "snapshot_trigger" to trigger.value,
                "saved_mix_count" to counts.savedMixCount,
                "custom_beat_count" to counts.customBeatCount,
                "custom_session_count" to counts.customSessionCount,
                "install_kind" to installKind.value
            )

            val map = linkedMapOf(*entries)
            if (daysSinceInstall != null) {
                map["days_since_install"] = daysSinceInstall
            }

            if (restorePath != null) {
                map["restore_path"] = restorePath.value
            }

            return map
        }

        fun collectAppInfo(context: ContextWrapper): AppInstallInfo {
            val packageName = context.packageName

            // Any exception while looking up the package or hashing falls back to "unknown", as
            // does a package with no signer data.
            val signingDigest = runCatching {
                val packageManager = context.packageManager
                // From API 28 the signingInfo route is used: with several signers the APK's signer
                // set is read, otherwise the certificate history, and only the first entry of
                // either is hashed.
                val signers: Array<Signature>? = if (Build.VERSION.SDK_INT >= 28) {
                    packageManager.getPackageInfo(context.packageName, 134217728).signingInfo?.let {
                        if (it.hasMultipleSigners()) {
                            it.apkContentsSigners
                        } else {
                            it.signingCertificateHistory
                        }
                    }
                } else {
                    val packageInfo = packageManager.getPackageInfo(context.packageName, 64)
                    packageInfo.signatures
                }

                val firstSigner: Signature? = signers?.firstOrNull()
                if (firstSigner != null) {
                    // The digest is written as two lowercase hex digits per byte, so a SHA-256
                    // result is always 64 characters long.
                    MessageDigest.getInstance("SHA-256").digest(firstSigner.toByteArray())
                        .joinToString("") { "%02x".format(it) }
                } else {
                    "unknown"
                }
            }.getOrDefault("unknown")

            val installer = runCatching {
                val packageManager = context.packageManager
                // getInstallSourceInfo exists from API 30, and older releases use
                // getInstallerPackageName; a null installer name becomes "unknown", and so does
                // any exception.
                val installerName = if (Build.VERSION.SDK_INT >= 30) {
                    packageManager.getInstallSourceInfo(context.packageName).installingPackageName ?: "unknown"
                } else {
                    packageManager.getInstallerPackageName(context.packageName) ?: "unknown"
                }

                installerName
            }.getOrDefault("unknown")

            return AppInstallInfo(packageName, signingDigest, installer)
        }

        fun getPreferencesFile(context: Context, name: String): File {
            // dataStoreFile resolves the name inside a datastore folder under the app's files
            // directory, so "settings" becomes datastore/settings.preferences_pb, the file
            // Preferences DataStore uses for that name.
            return context.dataStoreFile("$name.preferences_pb")
        }

        // True unless the byte is a UTF-8 continuation byte (0x80..0xBF).
        fun isUtf8Boundary(value: Byte): Boolean {
            // Bytes are signed, so 0x80..0xBF are -128..-65: 0xC3 (-61) and ASCII 'A' (65) pass,
            // while 0xA9 (-87) does not.
            return value > -65
        }

        fun isNormalDouble(value: Double): Boolean {
            // Math.getExponent returns 1024 only for NaN and infinities, so this is true for every
            // finite value, zero and subnormals included, which report -1023.
            return Math.getExponent(value) <= 1023
        }

        fun getDoubleMantissa(value: Double): Long {
            // NaN and infinities fail here with IllegalArgumentException.
            com.google.common.base.Preconditions.checkArgument(isNormalDouble(value), "not a normal value")
            val exponent = Math.getExponent(value)
            // The mask keeps the 52 stored fraction bits.
            val bits = java.lang.Double.doubleToRawLongBits(value) and 4503599627370495L
            // Zero and subnormals (exponent -1023) have no implicit leading bit, so their fraction
            // is doubled instead; every other value gains the implicit 2^52 bit, e.g. 1.0 gives
            // 4503599627370496 and 1.5 gives 6755399441055744.
            return if (exponent == -1023) {
                bits shl 1
            } else {
                bits or 4503599627370496L
            }
        }

        fun isGroupingSeparator(c: Char): Boolean {
            // Accepts '.', ',', the ASCII and typographic apostrophes, the Arabic thousands
            // separator U+066C and every Unicode space character, no-break spaces included; '.'
            // and ',' can also be decimal marks, and parseLocalizedPrice decides which by their
            // position.
            return c == '.' || c == ',' || c == '\'' || c == '\u2019' || c == '\u066c' || Character.isSpaceChar(c)
        }

        // Maps 0..5 to 1..6, e.g. 3 gives 4; any ordinal outside that range, negative ones
        // included, gives 1.
        fun matchSixValue(ordinal: Int): Int {
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            var result = 1

            for (value in values) {
                if (value - 1 == ordinal) {
                    result = value
                    break
                }
            }

            return result
        }

        /**
         * Finds the number inside a localized price text whose value equals the given micros,
         * trying a decimal reading first and a whole-number reading second.
         */
        fun parseLocalizedPrice(text: String?, priceMicros: Long?): ParsedNumber? {
            // Null or blank text, and null, zero or negative micros, all give null before any
            // parsing.
            if (text != null && !text.isBlank()) {
                if (priceMicros != null && priceMicros > 0L) {
                    // 9 is Character.DECIMAL_DIGIT_NUMBER
                    val firstDigit = text.indexOfFirst {
                        Character.getType(it) == 9
                    }

                    if (firstDigit < 0) {
                        return null
                    } else {
                        // Everything from the first digit to the last must be number text; the
                        // prefix and suffix outside it are kept for format.
                        val lastDigit = text.indexOfLast { Character.getType(it) == 9 }

                        val numberText = text.substring(firstDigit, lastDigit + 1)
                        // Subtracting a digit's value from its code point gives that script's
                        // zero, e.g. Arabic-Indic three U+0663 minus 3 is U+0660; for ASCII digits
                        // it is '0'.
                        val zeroDigit = (numberText[0].code - Character.digit(numberText[0], 10)).toChar()
                        val groups = ArrayList<String>()
                        val separators = ArrayList<Char>()
                        val digits = StringBuilder()

                        for (ch in numberText) {
                            if (Character.getType(ch) == 9) {
                                // All digits must come from the same script.
                                if (((ch.code - Character.digit(ch, 10)).toChar()) != zeroDigit) {
                                    return null
                                }
                                // Digits are rewritten as ASCII so that BigDecimal can parse the
                                // groups.
                                digits.append((Character.digit(ch, 10) + 48).toChar())
                            } else {
                                // A separator that follows no digit, such as the second of two
                                // separators in a row, rejects the text.
                                if (digits.isEmpty()) {
                                    return null
                                }

                                // Besides the grouping separators, U+066B, the Arabic decimal
                                // separator, is allowed; any other character between digits, such
                                // as a letter, rejects the text.
                                if (ch == '.' || ch == ',' || ch == '\u066b' || isGroupingSeparator(ch)) {
                                    groups.add(digits.toString())
                                    digits.setLength(0)
                                    separators.add(ch)
                                } else {
                                    return null
                                }
                            }
                        }

                        groups.add(digits.toString())
                        // Micros are millionths, so 59990000 becomes 59.990000; compareTo ignores
                        // scale, so a parsed 59.99 still matches.
                        val expected = BigDecimal.valueOf(priceMicros).movePointLeft(6)
                        val prefix = text.substring(0, firstDigit)
                        val suffix = text.substring(lastDigit + 1)
                        var parsed = if (!separators.isEmpty()) {
                            val decimalSeparator = separators.last()
                            // The last separator is read as the decimal mark only if it is '.',
                            // ',' or U+066B and appears nowhere earlier; "1,234.56" splits into
                            // integer groups ["1","234"] and fraction "56", while "1.234.567" gets
                            // no decimal reading.
                            if (decimalSeparator == '.' || decimalSeparator == ',' || decimalSeparator == '\u066b') {
                                val integerGroups = groups.dropLast(1)
                                val groupSeparators = separators.dropLast(1)
                                if (!groupSeparators.any { it == decimalSeparator }) {
                                    val pattern = analyzeNumberPattern(integerGroups, groupSeparators)
                                    if (pattern != null) {
                                        val fraction = groups.last()
                                        // For "$1,234.56" this holds 1234.56 with mark '.', two
                                        // fraction digits, pattern (',', 3, 3) and four integer
                                        // digits.
                                        ParsedDecimal(
                                            BigDecimal(integerGroups.joinToString("") + "." + fraction),
                                            decimalSeparator,
                                            fraction.length,
                                            pattern,
                                            integerGroups.sumOf { it.length }
                                        )
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }

                        // A decimal reading that does not equal the price falls through to the
                        // whole-number reading: "1.234" with micros 1234000000 first reads 1.234,
                        // fails, then matches as 1234 with '.' as the grouping separator.
                        if (parsed != null && parsed.number.compareTo(expected) == 0) {
                            return parsed.format(zeroDigit, prefix, suffix)
                        } else {
                            // Here every separator must be the same grouping separator, so
                            // "1,234.56" gives null at this step; a lone "5" with no separators
                            // gives pattern (null, 3, 3) and the value 5.
                            val wholePattern = analyzeNumberPattern(groups, separators)
                            if (wholePattern == null) {
                                parsed = null
                            } else {
                                val wholeDigits = groups.joinToString("")
                                parsed = ParsedDecimal(
                                    BigDecimal(wholeDigits),
                                    null,
                                    0,
                                    wholePattern,
                                    groups.sumOf { it.length }
                                )
                            }

                            return if (parsed != null && parsed.number.compareTo(expected) == 0) {
                                // format receives the script's zero digit together with the prefix
                                // and suffix cut from the original text.
                                parsed.format(zeroDigit, prefix, suffix)
                            } else {
                                null
                            }
                        }
                    }
                } else {
                    return null
                }
            } else {
                return null
            }
        }

        @JvmStatic
        fun resolveAttrColor(context: Context, attr: Int, defaultColor: Int): Int {
            // When the returned value carries a resource id, the color is loaded from that
            // resource through ContextCompat; otherwise its data field is the inline color, and a
            // null result gives defaultColor.
            return q0_2.E(context, attr)?.let {
                if (it.resourceId != 0) {
                    ContextCompat.getColor(context, it.resourceId)
                } else {
                    it.data
                }
            } ?: defaultColor
        }

        fun recordBuildEnvironment(context: ContextWrapper, info: AppInstallInfo) {
            val installSource = info.installSource
            val signingDigest = info.signingDigest
            val applicationId = info.applicationId
            // Nothing happens for the expected application id; any other id is recorded and
            // reported.
            if (applicationId != "com.project.rbxproject") {
                runCatching {
                    // Mode 0 keeps the preferences private to the app.
                    val prefs = context.getSharedPreferences("env_diagnostics", 0)
                    // The first_* keys are written only by a call that finds them absent and are
                    // never overwritten, so they keep the first environment seen; apply writes
                    // them asynchronously.
                    val previouslyKnown = prefs.contains("first_id")
                    if (!previouslyKnown) {
                        prefs.edit().putString("first_id", applicationId).putString("first_sig", signingDigest).putString("first_src", installSource).apply()
                    }

                    previouslyKnown
                }.let { result ->
                    val previouslyKnown = result.getOrDefault(false)
                    if (!previouslyKnown) {
                        // Later calls find first_id and report nothing, so the report goes out
                        // once per stored record; errors from the crash reporter are swallowed by
                        // runCatching.
                        runCatching {
                            val reporter = CrashReporter.getInstance()
                            reporter.setCustomKey("env_id", applicationId)
                            reporter.setCustomKey("env_sig", signingDigest)
                            reporter.setCustomKey("env_src", installSource)
                            // recordException logs a non-fatal exception carrying the custom keys,
                            // so the mismatch reaches Firebase Crashlytics without crashing the
                            // app.
                            reporter.recordException(IllegalStateException("unexpected build environment: $applicationId"))
                        }
                    }
                }
            }
        }

        fun requireNonNullElements(count: Int, elements: Array<Any?>) {
            // Only the first count entries are checked, and the first null among them throws; if
            // none is null but count exceeds the array size, ArrayIndexOutOfBoundsException is
            // thrown instead.
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException(g1_2.g(index, "at index "))
                }
            }
        }

        fun supportsHdr10(context: Context): Boolean {
            // Display 0 is the default display; a missing service or display leaves the result
            // false.
            val displayManager = context.getSystemService("display") as DisplayManager?
            val defaultDisplay = displayManager?.getDisplay(0)
            if (defaultDisplay != null && defaultDisplay.isHdr) {
                // A display that claims HDR but has no capabilities object gives false; otherwise
                // the result is true only when type 1 is among the supported types.
                val capabilities = defaultDisplay.hdrCapabilities ?: return false
                for (hdrType in capabilities.supportedHdrTypes) {
                    if (hdrType == 1) {
                        return true
                    }
                }
            }

            return false
        }

        fun applyDrawableTint(drawable: Drawable, color: Int) {
            DrawableCompat.setTint(drawable, color)
        }

        /**
         * Returns the trimmed text before the digits or after them, whichever
         * side alone is non-empty.
         */
        fun pickNonBlankSide(text: String?): String? {
            if (text != null && !text.isBlank()) {
                val firstDigit = text.indexOfFirst {
                    Character.getType(it) == 9
                }
                if (firstDigit < 0) {
                    return null
                } else {
                    val lastDigit = text.indexOfLast { Character.getType(it) == 9 }

                    // Both sides are trimmed, format characters included, so a direction mark
                    // alone does not count as text; "US$ 5 USD" gives null because both sides are
                    // non-empty, and so does text with no digits.
                    val before = trimWhitespace(text.substring(0, firstDigit))
                    val after = trimWhitespace(text.substring(lastDigit + 1))
                    if (before.isNotEmpty() && after.isEmpty()) {
                        return before
                    } else if (after.isNotEmpty() && before.isEmpty()) {
                        return after
                    } else {
                        return null
                    }
                }
            } else {
                return null
            }
        }

        fun trimWhitespace(text: String): String {
            // Besides Java whitespace, this strips Unicode space characters such as no-break
            // spaces and format characters (category Cf) such as direction marks, and only at the
            // two ends.
            return text.trim { Character.isWhitespace(it) || Character.isSpaceChar(it) || Character.getType(it) == Character.FORMAT.toInt() }
        }

        fun multiplyAlpha(color: Int, alpha: Int): Int {
            // Scales the existing alpha with integer division: alpha 200 and factor 128 give 25600
            // / 255 = 100.
            return ColorBlend.withAlpha(color, Color.alpha(color) * alpha / 255)
        }

        @JvmStatic
        fun withScaledAlpha(background: Int, alphaFactor: Float, foreground: Int): Int {
            // The foreground's alpha is multiplied by alphaFactor and rounded, e.g. 255 * 0.5 =
            // 127.5 becomes 128, before ColorBlend.multiplyLinear combines the result with the
            // background.
            return ColorBlend.multiplyLinear(ColorBlend.withAlpha(foreground, Math.round(Color.alpha(foreground) * alphaFactor)), background)
        }

        fun findNavController(view: View): NavController {
            // Walks up from the view through every parent that is a View, reading the
            // nav-controller tag and unwrapping a WeakReference, so the nearest view holding a
            // controller wins; a non-null tag of any other type makes the cast throw
            // ClassCastException.
            val iterator = generateSequence(view) { it.parent as? View }.mapNotNull { it.getTag(androidx.navigation.R.id.nav_controller_view_tag).let { tag -> if (tag is java.lang.ref.WeakReference<*>) tag.get() else tag } as NavController? }.iterator()
            val navController = (if (iterator.hasNext()) iterator.next() else null) as NavController?
            return navController ?: error("View $view does not have a NavController set")
        }

        fun resolveAttrColorForView(view: View, attr: Int): Int {
            val context = view.context
            // Makes the same resource-id-or-data choice as resolveAttrColor, but with no fallback
            // color.
            val value = q0_2.G(attr, view.context, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            if (resourceId != 0) {
                return ContextCompat.getColor(context, resourceId)
            } else {
                return value.data
            }
        }

        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                audioManager = null
            }

            val cached = audioManager
            if (cached != null) {
                return cached
            } else {
                val mainLooper = Looper.myLooper()
                // A thread with no Looper, or the main thread, fetches the service directly and
                // caches it.
                if (mainLooper == null || mainLooper == Looper.getMainLooper()) {
                    val systemService = applicationContext.getSystemService("audio") as AudioManager?
                    audioManager = systemService
                    return systemService!!
                } else {
                    // Off the main thread the service is fetched on the background executor.
                    val latch = CountDownLatchHolder()
                    ExecutorHolder.getExecutor().execute(AmbientSoundsAdapter(applicationContext, 0, latch))
                    latch.await()
                    // The result is read from audioManager after await returns, so it depends on
                    // the executed task having stored the service before it releases the latch; if
                    // it has not, !! throws NullPointerException.
                    return audioManager!!
                }
            }
        }

        suspend fun <R> executeCancellable(db: RoomDatabase, signal: CancellationSignal, callable: Callable<R>): R {
            // Inside an open transaction on this database, the callable runs on the calling
            // thread, with no dispatcher switch and no cancellation hook.
            if (db.isOpenInternal && db.openHelper.writableDatabase.inTransaction()) {
                return callable.call()
            }

            val transactionElement = coroutineContext[TransactionElement]
            // Inside a withTransaction block the transaction's own dispatcher is reused; otherwise
            // a dispatcher is built from queryExecutor on first use and cached under
            // "QueryDispatcher".
            val dispatcher: CoroutineContext = transactionElement?.transactionDispatcher ?: (db.backingFieldMap.getOrPut("QueryDispatcher") { db.queryExecutor.asCoroutineDispatcher() } as CoroutineDispatcher)

            return suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(dispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
                // On cancellation the CancellationSignal lets SQLite abort the running query, and
                // the launched job is cancelled as well.
                continuation.invokeOnCancellation {
                    signal.cancel()
                    job.cancel()
                }
            }
        }

        suspend fun <R> executeTransaction(db: RoomDatabase, callable: Callable<R>): R {
            if (db.isOpenInternal && db.openHelper.writableDatabase.inTransaction()) {
                return callable.call()
            } else {
                // Inside withTransaction, the transaction's dispatcher is reused in place of the
                // cached one.
                val transactionElement = coroutineContext[TransactionElement]

                val dispatcher: CoroutineContext = transactionElement?.transactionDispatcher ?: run {
                    // The transaction dispatcher is created once and cached on the database.
                    val backingFields = db.backingFieldMap
                    var transactionDispatcher = backingFields["TransactionDispatcher"]
                    if (transactionDispatcher == null) {
                        transactionDispatcher = db.transactionExecutor.asCoroutineDispatcher()
                        backingFields["TransactionDispatcher"] = transactionDispatcher
                    }
                    transactionDispatcher as CoroutineDispatcher
                }

                // The caller suspends until the callable finishes on that dispatcher, and any
                // exception it throws is rethrown to the caller.
                return withContext(dispatcher) { callable.call() }
            }
        }

        fun <R> createFlow(db: RoomDatabase, tableNames: Array<String>, callable: Callable<R>): Flow<R> {
            // The false argument marks the query as not in a transaction; the returned flow runs
            // callable again whenever any of the named tables is invalidated.
            return CoroutinesRoom.createFlow(db, false, tableNames, callable)
        }

        // Light when the relative luminance (Y of CIE XYZ) is above one half.
        fun isLightColor(color: Int): Boolean {
            // Color 0 returns false at once; any other color is judged on RGB alone, so alpha is
            // ignored and a fully transparent white such as 0x00FFFFFF counts as light.
            if (color != 0) {
                val buffers = ColorBlend.tempArray
                // The three-element buffer comes from ColorBlend.tempArray; it is created and
                // stored there on first use and reused after that.
                var xyz = buffers.get()
                if (xyz == null) {
                    xyz = DoubleArray(3)
                    buffers.set(xyz)
                }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                if (xyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }
                val redValue = red / 255.0
                // sRGB linearization: channel values below 0.04045 scale linearly, and the rest
                // follow the 2.4 power curve.
                val redLinear = if (redValue < 0.04045) redValue / 12.92 else Math.pow((redValue + 0.055) / 1.055, 2.4)
                val greenValue = green / 255.0
                val greenLinear = if (greenValue < 0.04045) greenValue / 12.92 else Math.pow((greenValue + 0.055) / 1.055, 2.4)
                val blueValue = blue / 255.0
                val blueLinear = if (blueValue < 0.04045) blueValue / 12.92 else Math.pow((blueValue + 0.055) / 1.055, 2.4)
                xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0
                // Only Y decides the result, while X and Z are written to the buffer without
                // affecting it; pure green gives 71.52 and counts as light, while gray 0x808080
                // gives about 21.6 and does not.
                val luminance = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0
                xyz[1] = luminance
                xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0
                if (luminance / 100.0 > 0.5) {
                    return true
                }
            }
            return false
        }

        fun sanitizeNoneMode(mode: String?, unlocked: Boolean): String {
            // A null mode becomes "None"; when not unlocked, a name listed in
            // FadeOutSoundDataObject.bellSoundNames is also reset to "None", and any other name
            // passes through unchanged.
            val value = mode ?: "None"

            if (!unlocked && FadeOutSoundDataObject.bellSoundNames.contains(value)) {
                return "None"
            }

            return value
        }

        fun sanitizeBreathingMode(mode: String?, unlocked: Boolean): String {
            // A null mode becomes "Breathing"; when not unlocked, a name listed in
            // FadeOutSoundDataObject.categoryNames is also reset to "Breathing", and any other
            // name passes through unchanged.
            val value = mode ?: "Breathing"

            if (!unlocked && FadeOutSoundDataObject.categoryNames.contains(value)) {
                return "Breathing"
            }

            return value
        }

        /**
         * The currency symbol written in a formatted price ("$59.99" gives "$", "59,99 €" gives "€"):
         * the text left once digits, separators and spaces are taken out; null when nothing is left.
         */
        @JvmStatic
        fun currencySymbolOf(formattedPrice: String): String? =
            formattedPrice.filterNot { it.isDigit() || it == '.' || it == ',' || it == '\'' || it.isWhitespace() }
                .takeIf { it.isNotEmpty() }


        /** Discards a value the caller computes only for its side effect (a log call's return). */
        @JvmStatic
        fun consume(value: Any?) {}
    }
}
