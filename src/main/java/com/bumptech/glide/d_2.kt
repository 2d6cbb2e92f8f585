/*
 * Gathers unrelated helpers in one companion object, plus a few instance helpers on an abstract
 * base whose subclasses must supply five value callbacks. One group checks argument counts,
 * compares and converts values of the n_2 family into plain numbers, lists and maps, and caps a
 * runtime instruction counter. Another blends ARGB colors in linear light. Others build Bundles,
 * find a NavController, look up Cursor columns and localized strings, bind paywall text and build
 * analytics parameter maps. Apart from the objects passed in, the only shared state is three
 * companion flags: whether the transitionAlpha path works, and the reflected View flags field. The
 * instance helpers read these flags and set them on first use.
 */
package com.bumptech.glide

import app.tasks.AppUtils
import labels.PaywallCopyLabels as PaywallViews
import androidx.navigation.NavController
import app.core.LanguageResolver
import androidx.core.view.allViews
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Encoder
import Y.ViewListenerHolder
import app.copy.PaywallCopy
import okhttp3.TlsVersion
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.l_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.w_2
import app.ui.util.CommonUtils
import app.consent.CountryCodes
import app.consent.Place
import app.copy.CardLabel
import app.copy.TemplateFormatter
import app.copy.WordingBuilder
import app.copy.WordingEntry
import app.ui.binding.DashboardBinding
import app.ui.binding.MultiVariantBinding
import app.ui.binding.OnboardingBinding
import app.ui.binding.ProfileCardsBinding
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.text.Collator
import java.util.Currency
import java.util.Locale
import java.util.NoSuchElementException
import app.home.model.AnswerKind
import app.home.model.CatalogType
import app.home.model.EventSource
import app.home.model.TermsState
import androidx.fragment.app.Fragment as FragmentBase
import app.analytics.PlanPeriod
import timber.log.Timber
import app.metrics.FrameUtils
import pricing.PriceInfo
import x7.BeatCustomDao

/**
 * Subclasses implement the five abstract on* callbacks. The companion helpers never call them and
 * can be used without an instance. The alpha and view-flag helpers are instance methods, but they
 * only use companion state.
 */
abstract class d_2 {
    companion object {
        const val defaultCount = 0
        const val defaultIndex = 0

        /**
         * Starts true. It turns false the first time transitionAlpha access throws
         * NoSuchMethodError. From then on, both alpha helpers use View.alpha for every view and
         * every instance, because the flag lives in the companion.
         */
        @JvmField
        var useAlphaCompat = true

        /**
         * Holds the reflected View.mViewFlags field once setViewFlagsRaw has looked it up. It
         * stays null when the lookup failed, and setViewFlagsRaw then does nothing.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * Set to true after the first lookup attempt, whether it worked or not. Later calls
         * therefore skip reflection, even when the field was not found.
         */
        @JvmField
        var viewFlagsFieldResolved = false

        /**
         * Demands an exact size. With formatted "add", count 2 and three items, the message is
         * "add operation requires 2 parameters found 3". A null formatted prints as "null".
         */
        fun checkParamCount(formatted: String?, count: Int, list: List<*>) {
            if (list.size != count) {
                throw IllegalArgumentException(
                    formatted + " operation requires " + count + " parameters found " + list.size
                )
            }
        }

        /**
         * A list exactly count long passes; only a shorter one throws.
         */
        fun checkMinParamCount(formatted: String?, count: Int, list: List<*>) {
            if (list.size < count) {
                throw IllegalArgumentException(
                    formatted + " operation requires at least " + count + " parameters found " + list.size
                )
            }
        }

        /**
         * Takes count before formatted, unlike the two checks above, so callers must not swap the
         * first two arguments when moving between them. A list exactly count long passes.
         */
        fun checkMaxParamCount(count: Int, formatted: String?, list: ArrayList<out n_2>) {
            if (list.size > count) {
                throw IllegalArgumentException(
                    formatted + " operation requires at most " + count + " parameters found " + list.size
                )
            }
        }

        /**
         * Reads the Double from c() and accepts only non-negative values with no fractional part:
         * 3.0 gives true, while 3.5, -1.0 and NaN give false. Positive infinity equals its own
         * floor and so gives true. A null value gives false before c() is called.
         */
        fun isWholeNumber(value: n_2?): Boolean {
            if (value == null) {
                return false
            }
            val number = value.c()
            if (number.isNaN() || number < 0.0 || number != Math.floor(number)) {
                return false
            }
            return true
        }

        /**
         * A null or empty id skips the lookup and falls through to the IllegalArgumentException.
         */
        fun findCommandById(commandId: String?): w_2 {
            var command: w_2? = null
            if (commandId != null && !commandId.isEmpty()) {
                // toInt throws NumberFormatException, itself an IllegalArgumentException, for text
                // such as "abc" before w_2.F0 is consulted. A number with no entry yields null and
                // reaches the throw below.
                command = w_2.F0.get(commandId.toInt()) as w_2?
            }
            if (command == null) {
                throw IllegalArgumentException("Unsupported commandId $commandId")
            }
            return command
        }

        /**
         * The comparison is on the signed byte. Bytes -128 through -65 (0x80 through 0xBF) give
         * false; every other byte, 0x00 through 0x7F and 0xC0 through 0xFF, gives true.
         */
        fun isUtf8LeadByte(value: Byte): Boolean {
            return value > -65
        }

        /**
         * Values of different runtime classes are never the same. Two r_2 or two l_2 of the same
         * class always count as the same, whatever they hold. The remaining kinds are compared by
         * content as below, and any other kind only by identity.
         */
        fun isSameMeasurementValue(first: n_2, second: n_2): Boolean {
            if (first.javaClass != second.javaClass) {
                return false
            }
            if (!(first is r_2) && !(first is l_2)) {
                return if (first is g_2) {
                    // A NaN on either side makes g_2 values unequal, even to themselves.
                    if (first.c().isNaN() || second.c().isNaN()) {
                        return false
                    }
                    first.c().equals(second.c())
                } else if (first is q_2) {
                    // q_2 values compare the results of p() with ==.
                    first.p() == second.p()
                } else if (first is e_2) {
                    first.a() == second.a()
                } else {
                    first === second
                }
            }
            return true
        }

        /**
         * NaN, both infinities and zero give 0. Any other value is truncated toward zero and
         * reduced modulo 2^32, keeping its sign, and the Long is then narrowed, keeping its low 32
         * bits. 4294967297.9 becomes 1; 3000000000.0 becomes -1294967296; -1.5 becomes -1.
         */
        fun toInt32(value: Double): Int {
            if (value.isNaN() || value.isInfinite() || value == 0.0) {
                return 0
            }
            return (((if (value > 0.0) 1 else -1) * Math.floor(Math.abs(value))) % 4.294967296E9).toLong().toInt()
        }

        /**
         * NaN gives 0.0, while infinities and both signed zeros come back unchanged. Other values
         * drop their fraction toward zero: 2.7 gives 2.0 and -2.7 gives -2.0.
         */
        fun truncateToInteger(value: Double): Double {
            if (value.isNaN()) {
                return 0.0
            }
            if (value.isInfinite() || value == 0.0) {
                return value
            }
            return (if (value > 0.0) 1 else -1) * Math.floor(Math.abs(value))
        }

        /**
         * Recursive conversion. The sentinels n_2.n and n_2.m become null and the empty string. k
         * values become maps via toJavaMap, and d_2 values become ArrayLists. Anything else
         * becomes the Double from c(), or p() when c() is NaN.
         */
        fun toJavaObject(value: n_2): Any? {
            // The sentinel checks come before the type checks, so the sentinels are never
            // converted as numbers.
            if (n_2.n == value) {
                return null
            }
            if (n_2.m == value) {
                return ""
            }
            if (value is com.google.android.gms.internal.measurement.k) {
                return toJavaMap(value as com.google.android.gms.internal.measurement.k)
            }
            if (value is com.google.android.gms.internal.measurement.d_2) {
                val arrayList: ArrayList<Any?> = ArrayList<Any?>()
                val list = value as com.google.android.gms.internal.measurement.d_2
                var index: Int = 0
                while (index < list.t()) {
                    if (index >= list.t()) {
                        throw NoSuchElementException(
                            "Out of bounds index: " + index
                        )
                    }
                    // The index moves first, so u(index - 1) reads the current element.
                    index++
                    val javaObject: Any? = toJavaObject(list.u(index - 1))
                    // Elements that convert to null are dropped. A list of [a, n_2.n, b] therefore
                    // becomes a two-element list, and the indices after the dropped element shift.
                    if (javaObject != null) {
                        arrayList.add(javaObject)
                    }
                }
                return arrayList
            }
            // A value whose c() is not NaN is returned as that Double, even if p() would also give
            // text.
            return if (!value.c().isNaN()) value.c() else value.p()
        }

        /**
         * Iterates over a copy of source.d's keys rather than the live key set. Entries that
         * convert to null are left out, so the map never holds null values and can have fewer keys
         * than the source.
         */
        fun toJavaMap(source: com.google.android.gms.internal.measurement.k): HashMap<String, Any> {
            val hashMap: HashMap<String, Any> = HashMap<String, Any>()
            for (entryKey in ArrayList(source.d.keys)) {
                // A key that is not a String throws ClassCastException here.
                val key = entryKey as String
                val javaObject: Any? = toJavaObject(source.f(key))
                if (javaObject != null) {
                    hashMap[key] = javaObject
                }
            }
            return hashMap
        }

        /**
         * Reads "runtime.counter", adds one, narrows the sum with toInt32 and stores it back as a
         * g_2. Starting from 0, the first 1,000,000 calls succeed. The next call computes
         * 1,000,001 and throws before storing, so the counter stays at 1,000,000 and every later
         * call throws as well.
         */
        fun incrementCounter(runtime: BeatCustomDao) {
            val int32: Int = toInt32(runtime.getVariable("runtime.counter").c() + 1)
            if (int32 > 1000000) {
                throw IllegalStateException("Instructions allowed exceeded")
            }
            runtime.setVariable("runtime.counter", g_2(java.lang.Double.valueOf(int32.toDouble())))
        }

        /**
         * Applies the sRGB decoding curve, from an encoded channel in 0..1 to linear light. 0.04
         * is below the threshold and gives about 0.0031, while 0.5 gives ((0.5 + 0.055) /
         * 1.055)^2.4, about 0.214.
         */
        fun srgbToLinear(value: Float): Float {
            return if (value <= 0.04045f) value / 12.92f else Math.pow(((value + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
        }

        /**
         * The inverse of srgbToLinear; the exponent is about 1/2.4. 0.214 maps back to about 0.5,
         * and values at or below the threshold are only scaled by 12.92.
         */
        fun linearToSrgb(value: Float): Float {
            return if (value <= 0.0031308f) value * 12.92f else (Math.pow(
                value.toDouble(),
                0.4166666567325592
            ) * 1.0549999475479126f - 0.054999999701976776).toFloat()
        }

        /**
         * Tries types in a fixed order, and the order matters. Bundle and CharSequence come before
         * Parcelable, since Bundle is Parcelable. Typed arrays and Array<*> come before
         * Serializable, because arrays are Serializable. A String goes in through putCharSequence.
         * A repeated key overwrites the earlier value, and an unsupported type throws
         * IllegalArgumentException naming its class.
         */
        fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
            val bundle = Bundle(pairs.size)
            for (pair in pairs) {
                val key: String = pair.first as String
                val second: Any? = pair.second
                if (second == null) {
                    // A null value is stored as a null String under its key, so the key is present
                    // with no value.
                    bundle.putString(key, null as String?)
                } else if (second as? Boolean != null) {
                    bundle.putBoolean(key, (second as? Boolean)!!)
                } else if (second as? Byte != null) {
                    bundle.putByte(key, (second as? Byte)!!)
                } else if (second as? Char != null) {
                    bundle.putChar(key, (second as? Char)!!)
                } else if (second as? Double != null) {
                    bundle.putDouble(key, (second as? Double)!!)
                } else if (second as? Float != null) {
                    bundle.putFloat(key, (second as? Float)!!)
                } else if (second as? Int != null) {
                    bundle.putInt(key, (second as? Int)!!)
                } else if (second as? Long != null) {
                    bundle.putLong(key, (second as? Long)!!)
                } else if (second as? Short != null) {
                    bundle.putShort(key, (second as? Short)!!)
                } else if (second as? Bundle != null) {
                    bundle.putBundle(key, second as? Bundle)
                } else if (second as? CharSequence != null) {
                    bundle.putCharSequence(key, second as? CharSequence)
                } else if (second as? Parcelable != null) {
                    bundle.putParcelable(key, second as? Parcelable)
                } else if (second as? BooleanArray != null) {
                    bundle.putBooleanArray(key, second as? BooleanArray)
                } else if (second as? ByteArray != null) {
                    bundle.putByteArray(key, second as? ByteArray)
                } else if (second as? CharArray != null) {
                    bundle.putCharArray(key, second as? CharArray)
                } else if (second as? DoubleArray != null) {
                    bundle.putDoubleArray(key, second as? DoubleArray)
                } else if (second as? FloatArray != null) {
                    bundle.putFloatArray(key, second as? FloatArray)
                } else if (second as? IntArray != null) {
                    bundle.putIntArray(key, second as? IntArray)
                } else if (second as? LongArray != null) {
                    bundle.putLongArray(key, second as? LongArray)
                } else if (second as? ShortArray != null) {
                    bundle.putShortArray(key, second as? ShortArray)
                } else if (second as? Array<*> != null) {
                    // The array's declared element type decides the put, not its contents.
                    // arrayOf("a") has String elements and goes to putStringArray. An Array<Any>
                    // holding the same strings has Object elements, matches none of the branches
                    // below, and throws.
                    val componentType: Class<*> = second::class.java.componentType
                    if (Parcelable::class.java.isAssignableFrom(componentType)) {
                        bundle.putParcelableArray(
                            key,
                            second as? Array<Parcelable>
                        )
                    } else if (String::class.java.isAssignableFrom(componentType)) {
                        bundle.putStringArray(
                            key,
                            second as? Array<String>
                        )
                    } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                        bundle.putCharSequenceArray(
                            key,
                            second as? Array<CharSequence>
                        )
                    } else if (Serializable::class.java.isAssignableFrom(componentType)) {
                        // Arrays whose element type is Serializable but neither Parcelable nor
                        // CharSequence are stored whole as one Serializable.
                        bundle.putSerializable(key, second as? Serializable)
                    } else {
                        throw IllegalArgumentException(
                            "Illegal value array type " + componentType!!
                                .canonicalName + " for key \"" + key + '\"'
                        )
                    }
                } else if (second as? Serializable != null) {
                    // Reached only by non-array values that matched none of the earlier types,
                    // such as enums or boxed numbers not listed above.
                    bundle.putSerializable(key, second as? Serializable)
                } else if (second as? IBinder != null) {
                    bundle.putBinder(key, second as? IBinder)
                } else if (second as? Size != null) {
                    bundle.putSize(
                        key,
                        second as? Size
                    )
                } else if (second as? SizeF != null) {
                    bundle.putSizeF(
                        key,
                        second as? SizeF
                    )
                } else {
                    throw IllegalArgumentException(
                        "Illegal value type " + second::class.java
                            .canonicalName + " for key \"" + key + '\"'
                    )
                }
            }
            return bundle
        }

        /**
         * Walks view and its descendants. Any view without a ViewListenerHolder
         * tag gets a fresh one.
         */
        fun clearViewTags(view: View) {
            val iterator = view.allViews.iterator()
            while (iterator.hasNext()) {
                val child = iterator.next() as View
                // The holder is created once per view and stored under the same tag id, so a later
                // walk finds it instead of making a new one.
                var holder: ViewListenerHolder? = child.getTag(R.id.glide_custom_view_target_tag) as ViewListenerHolder?
                if (holder == null) {
                    holder = ViewListenerHolder()
                    child.setTag(R.id.glide_custom_view_target_tag, holder)
                }
                val listeners = holder.listeners
                val lastIndex: Int = listeners.lastIndex
                // When lastIndex is 0 or more for the holder's listeners, the walk stops at that
                // view and views after it are not visited.
                if (-1 < lastIndex) {
                    // No listener type exists for these entries, so any stored one fails the cast.
                    throw ClassCastException()
                }
            }
        }

        /**
         * Returns nine fixed keys. The enums add their label and the numbers and flag are boxed.
         * mapOf keeps the insertion order shown.
         */
        fun buildSyncFailureParams(
            catalog: CatalogType,
            kind: AnswerKind,
            path: EventSource,
            errorCode: String,
            attempts: Int,
            docCount: Int,
            cachedCount: Int,
            syncAgeHours: Int,
            online: Boolean
        ): Map<String, Any> {
            return mapOf(
                Pair("catalog", catalog.label),
                Pair("failure_kind", kind.label),
                Pair("sync_path", path.label),
                Pair("sync_error_code", errorCode),
                Pair("attempts", attempts),
                Pair("doc_count", docCount),
                Pair("cached_count", cachedCount),
                Pair("sync_age_h", syncAgeHours),
                Pair("online", online)
            )
        }

        /**
         * Needs a public no-argument constructor declared on modelClass itself, since
         * getDeclaredConstructor does not look at superclasses. A non-public constructor throws
         * RuntimeException with no cause. A missing or abstract one is wrapped with its cause. An
         * exception thrown inside the constructor is not caught here. A class that is not a
         * ViewModel fails the cast only after an instance has been made.
         */
        fun createViewModel(modelClass: Class<*>): ViewModel {
            return try {
                modelClass.getDeclaredConstructor().also {
                    if (!Modifier.isPublic(it.modifiers)) {
                        throw RuntimeException("Cannot create an instance of $modelClass")
                    }
                }.newInstance() as ViewModel
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        fun buildPlanSelectionParams(
            lastSelectedPlan: PlanPeriod,
            selectCount: Int,
            dismissMethod: String
        ): Map<String, Any> {
            // Uses the same plan strings as buildPurchaseParams, so the two events can be joined
            // on plan name.
            return mapOf(
                Pair("last_selected_plan", getPlanName(lastSelectedPlan)),
                Pair("plan_select_count", selectCount),
                Pair("dismiss_method", dismissMethod)
            )
        }

        /**
         * A nullable descriptor means the serializer handles null itself, so the value is passed
         * straight through. Otherwise null is written with encodeNull, and only non-null values
         * reach the serializer.
         */
        fun encodeNullable(encoder: Encoder, serializer: KSerializer<Any?>, value: Any?) {
            if (serializer.descriptor.isNullable) {
                encoder.encodeSerializableValue(serializer, value)
            } else if (value == null) {
                encoder.encodeNull()
            } else {
                encoder.encodeSerializableValue(serializer, value)
            }
        }

        /**
         * Identity covers the case where both are null. Null against non-null gives false, and
         * otherwise first's equals decides.
         */
        fun equalsNullable(first: Any?, second: Any?): Boolean {
            return first === second || (first != null && first == second)
        }

        /**
         * Colors are packed ARGB ints. Equal colors or fraction 0 or below return startColor, and
         * fraction 1 or above returns endColor. Otherwise alpha is blended as stored, while red,
         * green and blue are converted to linear light, blended with FrameUtils.lerp, converted
         * back, rounded and repacked.
         */
        fun blendColor(startColor: Int, fraction: Float, endColor: Int): Int {
            if (startColor == endColor || fraction <= 0.0f) {
                return startColor
            }
            if (fraction >= 1.0f) {
                return endColor
            }
            // The shift keeps the sign, so the mask is needed: for 0x80FF0000, shr 24 gives -128,
            // and and 255 turns it into 128, an alpha of about 0.502.
            val startAlpha = ((startColor shr 24) and 255) / 255.0f
            val startRed = srgbToLinear(((startColor shr 16) and 255) / 255.0f)
            val startGreen = srgbToLinear(((startColor shr 8) and 255) / 255.0f)
            val startBlue = srgbToLinear((startColor and 255) / 255.0f)
            val endRed = srgbToLinear(((endColor shr 16) and 255) / 255.0f)
            val endGreen = srgbToLinear(((endColor shr 8) and 255) / 255.0f)
            val endBlue = srgbToLinear((endColor and 255) / 255.0f)
            val alpha = FrameUtils.lerp(((endColor shr 24) and 255) / 255.0f, startAlpha, fraction, startAlpha)
            val red = FrameUtils.lerp(endRed, startRed, fraction, startRed)
            val green = FrameUtils.lerp(endGreen, startGreen, fraction, startGreen)
            val blue = FrameUtils.lerp(endBlue, startBlue, fraction, startBlue)
            val redOut = linearToSrgb(red) * 255.0f
            val greenOut = linearToSrgb(green) * 255.0f
            val blueOut = linearToSrgb(blue) * 255.0f
            // Each rounded channel is shifted into its byte. An alpha of 255 shifted by 24 gives a
            // negative Int, which is the expected packed form.
            return (Math.round(alpha * 255.0f) shl 24) or (Math.round(redOut) shl 16) or
                (Math.round(greenOut) shl 8) or Math.round(blueOut)
        }

        /**
         * Walks from the fragment up through its parents. At each level it returns the fragment
         * itself if it is a NavHostFragment, or else the primary navigation fragment of its parent
         * manager if that is one. Only after the chain ends does it try the fragment's own view,
         * then a DialogFragment's window decor view. If none of these applies it throws
         * IllegalStateException.
         */
        fun findNavController(fragment: FragmentBase): NavController {
            var current: FragmentBase? = fragment
            while (current != null) {
                if (current is NavHostFragment) {
                    return (current as NavHostFragment).navController
                }
                // Checked before moving up, so a primary NavHostFragment beside the current
                // fragment wins over one further up the chain.
                val primary = current.parentFragmentManager.primaryNavigationFragment
                if (primary is NavHostFragment) {
                    return (primary as NavHostFragment).navController
                }
                current = current.parentFragment
            }
            // Uses the starting fragment's view, not the last ancestor visited.
            val view: View? = fragment.view
            if (view != null) {
                return AppUtils.findNavController(view)
            }
            val dialogFragment: DialogFragment? = fragment as? DialogFragment
            val decorView: View? = dialogFragment?.dialog?.window?.decorView
            if (decorView == null) {
                throw IllegalStateException("Fragment $fragment does not have a NavController set")
            }
            return AppUtils.findNavController(decorView)
        }

        /** The short name the screens' click handlers call [findNavController] by. */
        @JvmStatic
        fun l(fragment: FragmentBase): NavController = findNavController(fragment)

        /** The text of [byLanguage] for [language]; null when there is none. */
        @JvmStatic
        fun u(language: String, byLanguage: Map<String, String>?): String? = byLanguage?.get(language)

        /**
         * Only these five exact, case-sensitive names map to a TlsVersion. "TLSv1.2" gives
         * TLS_1_2, while "tlsv1.2" or "TLSv1.4" throw IllegalArgumentException.
         */
        fun tlsVersionOf(javaName: String): TlsVersion {
            return when (javaName) {
                "SSLv3" -> TlsVersion.SSL_3_0
                "TLSv1" -> TlsVersion.TLS_1_0
                "TLSv1.1" -> TlsVersion.TLS_1_1
                "TLSv1.2" -> TlsVersion.TLS_1_2
                "TLSv1.3" -> TlsVersion.TLS_1_3
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }
        }

        fun findCountryByCode(storedCode: String): Place? {
            // Matched by code before normalization, so this code is accepted even if
            // normalizeCountryCode would reject or change it.
            if (storedCode == Place.CANADA_QUEBEC.code) {
                return Place.CANADA_QUEBEC
            }
            val normalizedCode = CountryCodes.normalizeCountryCode(storedCode)
            // A code is accepted only when normalization returns it unchanged. A code that
            // normalizes to anything else, or to null, gives null rather than the corrected place.
            return if (normalizedCode != null && normalizedCode == storedCode) Place(normalizedCode) else null
        }

        /**
         * Tries the plain name first, then the name wrapped in backticks. The first non-negative
         * index wins; if neither is found it throws IllegalArgumentException listing the cursor's
         * columns.
         */
        fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
            var index = c.getColumnIndex(name)
            if (index < 0) {
                index = c.getColumnIndex("`$name`")
                if (index < 0) {
                    index = -1
                }
            }
            if (index >= 0) {
                return index
            }
            var columns = "unknown"
            try {
                // Reading the column names may itself fail, and the message must still be thrown.
                columns = c.columnNames.joinToString()
            } catch (e: Exception) {
                // The column list is only used in the message; keep the placeholder.
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $columns")
        }

        /**
         * Falls back to the same pricing_button_notrial string as monthlyButtonText, so the two
         * buttons differ only when copy resolves CardLabel text for state.
         */
        fun lifetimeButtonText(
            context: Context,
            copy: PaywallCopy,
            state: TermsState
        ): CharSequence {
            return copy.resolveWithDefault(
                CardLabel.PAYWALL_LIFETIME_BUTTON,
                state,
                context.getString(R.string.pricing_button_notrial),
                WordingBuilder.EMPTY
            )
        }

        /**
         * Reads the default locale at each call, so a change of locale takes effect on the next
         * call.
         */
        fun getCollator(): Collator {
            val collator: Collator = Collator.getInstance(Locale.getDefault())
            return collator
        }

        /**
         * Turns the null from getLocalizedString into an empty string, so callers cannot tell a
         * missing text from an empty one.
         */
        fun getLocalizedOrEmpty(locale: String, map: Map<String, String>?): String {
            return getLocalizedString(locale, map) ?: ""
        }

        /**
         * Lookup order: the regional variant mapped from locale in LanguageResolver.regionalVariants,
         * then locale itself, then "en". The first text that is non-null and not blank wins. A null
         * map, or no usable text, gives null.
         */
        fun getLocalizedString(locale: String, map: Map<String, String>?): String? {
            if (map != null) {
                // filterNotNull drops a locale with no regional variant, and distinct removes
                // repeats. For locale "en" with no variant, only "en" is tried, and only once.
                for (language in (
                    (
                        arrayOf(
                            LanguageResolver.regionalVariants[locale],
                            locale,
                            "en"
                        )
                    ).filterNotNull()
                ).distinct()) {
                    val text = map[language] as String?
                    if (text != null && !(text as CharSequence).isBlank()) {
                        return text
                    }
                }
            }
            return null
        }

        fun monthlyButtonText(
            context: Context,
            copy: PaywallCopy,
            state: TermsState
        ): CharSequence {
            return copy.resolveWithDefault(
                CardLabel.PAYWALL_MONTHLY_BUTTON,
                state,
                context.getString(R.string.pricing_button_notrial),
                WordingBuilder.EMPTY
            )
        }

        /**
         * Writes every paywall text through PaywallCopy.bindText with the same copy and state, one
         * CardLabel per view. Each binding is cast to its expected type, so a layout with a
         * different binding type throws ClassCastException here. The top and bottom plan cards get
         * identical price labels from bindPriceLabels.
         */
        fun bindPaywallViews(
            views: PaywallViews,
            copy: PaywallCopy,
            state: TermsState
        ) {
            PaywallCopy.Companion.bindText(
                copy,
                views.titleText as TextView,
                CardLabel.PAYWALL_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                views.sublineText as TextView,
                CardLabel.PAYWALL_SUBLINE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                views.plansLabel as TextView,
                CardLabel.PAYWALL_PLANS_LABEL,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                views.pickPlanLabel as TextView,
                CardLabel.PAYWALL_PICK_PLAN_LABEL,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                views.reviewsHeading as TextView,
                CardLabel.PAYWALL_REVIEWS_HEADING,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                views.faqHeading as TextView,
                CardLabel.PAYWALL_FAQ_HEADING,
                state
            )
            // The FAQ block binds exactly one question and its answer.
            val multiVariantBinding = views.faqBinding as MultiVariantBinding
            PaywallCopy.Companion.bindText(
                copy,
                multiVariantBinding.firstText as TextView,
                CardLabel.PAYWALL_FAQ_DEVICES_QUESTION,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                multiVariantBinding.secondText,
                CardLabel.PAYWALL_FAQ_DEVICES_ANSWER,
                state
            )
            // Benefits 1 to 3 each have a title and a body, while benefit 4 has a single text.
            val onboardingBinding = views.benefitsBinding as OnboardingBinding
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.firstView as TextView,
                CardLabel.PAYWALL_BENEFIT_1_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.secondView as TextView,
                CardLabel.PAYWALL_BENEFIT_1_BODY,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.thirdView as TextView,
                CardLabel.PAYWALL_BENEFIT_2_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.fourthView as TextView,
                CardLabel.PAYWALL_BENEFIT_2_BODY,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.fifthView as TextView,
                CardLabel.PAYWALL_BENEFIT_3_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.sixthView as TextView,
                CardLabel.PAYWALL_BENEFIT_3_BODY,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                onboardingBinding.seventhView as TextView,
                CardLabel.PAYWALL_BENEFIT_4,
                state
            )
            // The comparison table binds a title, two column headers and eight row labels, in that
            // order, to these eleven views.
            val dashboardBinding = views.compareBinding as DashboardBinding
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.header as TextView,
                CardLabel.PAYWALL_COMPARE_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.caption,
                CardLabel.PAYWALL_COMPARE_FREE_COLUMN,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.avatar as TextView,
                CardLabel.PAYWALL_COMPARE_PREMIUM_COLUMN,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.thumbnail as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_1,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.titleView as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_2,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.subtitleView as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_3,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.footer as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_4,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.actionBar as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_5,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.content as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_6,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.scrollArea as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_7,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                dashboardBinding.tabs as TextView,
                CardLabel.PAYWALL_COMPARE_ROW_8,
                state
            )
            // The top, middle and bottom rows of each plan-card block receive the monthly, yearly
            // and lifetime labels.
            val profileCardsBinding = views.planCards as ProfileCardsBinding
            bindPriceLabels(
                profileCardsBinding.topTitleText,
                profileCardsBinding.topCaptionText,
                profileCardsBinding.middleTitleText,
                profileCardsBinding.captionText,
                profileCardsBinding.bottomTitleText,
                profileCardsBinding.bottomCaptionText,
                copy,
                state
            )
            val profileCardsBinding2 = views.bottomPlanCards as ProfileCardsBinding
            bindPriceLabels(
                profileCardsBinding2.topTitleText,
                profileCardsBinding2.topCaptionText,
                profileCardsBinding2.middleTitleText,
                profileCardsBinding2.captionText,
                profileCardsBinding2.bottomTitleText,
                profileCardsBinding2.bottomCaptionText,
                copy,
                state
            )
            // The cast is to a nullable TextView, so a missing later button passes the cast,
            // unlike every view above.
            PaywallCopy.Companion.bindText(
                copy,
                views.laterButton as TextView?,
                CardLabel.PAYWALL_LATER_BUTTON,
                state
            )
        }

        /**
         * Labels are tied to parameter positions, so passing the views in another order swaps the
         * plan texts without any error.
         */
        fun bindPriceLabels(
            monthlyTitle: TextView,
            monthlyUnit: TextView,
            yearlyTitle: TextView,
            yearlyUnit: TextView,
            lifetimeTitle: TextView,
            lifetimeUnit: TextView,
            copy: PaywallCopy,
            state: TermsState
        ) {
            PaywallCopy.Companion.bindText(
                copy,
                monthlyTitle,
                CardLabel.PAYWALL_MONTHLY_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                monthlyUnit,
                CardLabel.PAYWALL_MONTHLY_UNIT,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                yearlyTitle,
                CardLabel.PAYWALL_YEARLY_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                yearlyUnit,
                CardLabel.PAYWALL_YEARLY_UNIT,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                lifetimeTitle,
                CardLabel.PAYWALL_LIFETIME_TITLE,
                state
            )
            PaywallCopy.Companion.bindText(
                copy,
                lifetimeUnit,
                CardLabel.PAYWALL_LIFETIME_UNIT,
                state
            )
        }

        /**
         * The when lists every PlanPeriod with no else branch, so a new plan period will not
         * compile until it gets a name here. These strings are the plan values in the analytics
         * maps.
         */
        fun getPlanName(plan: PlanPeriod): String {
            return when (plan) {
                PlanPeriod.MONTHLY -> "monthly"
                PlanPeriod.YEARLY -> "yearly"
                PlanPeriod.LIFETIME -> "lifetime"
            }
        }

        /**
         * Only the price for the chosen plan is sent; the other two are ignored. For YEARLY with
         * yearlyPriceMicros 49990000, price_micros is 49990000. from_snapshot is sent as the Long
         * 1 or 0, not as a Boolean.
         */
        fun buildPurchaseParams(
            plan: PlanPeriod,
            sourceScreen: String,
            monthlyPriceMicros: Long,
            yearlyPriceMicros: Long,
            lifetimePriceMicros: Long,
            currencyCode: String,
            offeringId: String,
            fromSnapshot: Boolean
        ): Map<String, Any> {
            return mapOf(
                Pair("package_type", getPlanName(plan)),
                Pair("source_screen", sourceScreen),
                Pair(
                    "price_micros",
                    java.lang.Long.valueOf(
                        when (plan) {
                            PlanPeriod.MONTHLY -> monthlyPriceMicros
                            PlanPeriod.YEARLY -> yearlyPriceMicros
                            PlanPeriod.LIFETIME -> lifetimePriceMicros
                        }
                    )
                ),
                Pair("currency_code", currencyCode),
                Pair("offering_id", offeringId),
                Pair("from_snapshot", java.lang.Long.valueOf(if (fromSnapshot) 1L else 0L))
            )
        }
    }

    /**
     * Each subclass must implement all five callbacks, one for each kind of value: bytes, double,
     * long, null and string.
     */
    abstract fun onBytes(bytes: com.google.protobuf.ByteString)

    abstract fun onDouble(value: Double)

    abstract fun onLong(value: Long)

    abstract fun onNull()

    abstract fun onString(value: String)

    /**
     * Reads transitionAlpha while the shared flag allows it. The first NoSuchMethodError turns the
     * flag off, and this call and all later ones return View.alpha instead.
     */
    fun getViewAlphaCompat(view: View): Float {
        if (useAlphaCompat) {
            try {
                return view.transitionAlpha
            } catch (e: NoSuchMethodError) {
                useAlphaCompat = false
            }
        }
        return view.alpha
    }

    /**
     * Once the shared flag is off, writes go to View.alpha, which is a different property from
     * transitionAlpha, so values set before and after the switch do not combine.
     */
    fun setViewAlphaCompat(view: View, alpha: Float) {
        if (useAlphaCompat) {
            try {
                view.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                useAlphaCompat = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Looks up View.mViewFlags by reflection at most once. A missing field or a failed write is
     * ignored, so the view is left unchanged. visibility is ORed in unmasked, so it should carry
     * no bits outside those cleared by the mask.
     */
    fun setViewFlagsRaw(view: View, visibility: Int) {
        if (!viewFlagsFieldResolved) {
            try {
                val declaredField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = declaredField
                declaredField.isAccessible = true
            } catch (e: NoSuchFieldException) {
            }
            // Set even when the lookup failed, so a missing field is not searched for again on
            // every call.
            viewFlagsFieldResolved = true
        }
        val field = viewFlagsField
        if (field != null) {
            try {
                // Replace only the visibility bits and keep the other flags.
                field.setInt(view, visibility or (field.getInt(view) and (12.inv())))
            } catch (e: IllegalAccessException) {
            }
        }
    }
}
