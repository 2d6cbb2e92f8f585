/*
 * Reads typed configuration values and also supplies several small single-purpose behaviours from
 * one class, with the integer kind choosing the branch. read() first touches FlagRegistry.flags,
 * then a per-group holder, and then returns one value fetched through b(). Most numeric kinds
 * narrow a Long to Int, while kind 8 returns the Long as it is. The other overrides ignore kind,
 * except construct(). The companion holds one shared instance for each kind from 0 through 17, and
 * it also builds an i0_2 from an owner and a factory.
 */
package app.flags

import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2
import androidx.lifecycle.k0_2
import androidx.lifecycle.m_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.M3_2
import com.google.android.gms.internal.measurement.N3
import com.google.android.gms.internal.measurement.P3
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.U3_2
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.d3_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.m3_2
import com.google.android.gms.internal.measurement.n3_2
import com.google.android.gms.internal.measurement.o3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.u3
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.measurement.w3_2
import com.google.android.gms.internal.measurement.x3_2
import com.google.gson.internal.ObjectConstructor
import consumers.Acceptor
import crypto.CryptoProvider
import extras.EmptyExtras
import extras.Extras
import extras.ExtrasKey
import storage.CorruptionException
import storage.CorruptionHandler
import transforms.LongTransform
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/** Shared implementation of several small interfaces; [kind] selects the behaviour. */
class FlagProvider(@JvmField val kind: Int) :
    FlagSource,
    Acceptor,
    CryptoProvider,
    LongTransform,
    ExtrasKey,
    ObjectConstructor<Any>,
    CorruptionHandler {

    // Each branch touches the registry first so the flags are initialized before being read.
    override fun read(): Any? {
        // Kinds 0 to 16 each have their own branch. Every other kind, including 17, takes the
        // default branch, which also touches FlagRegistry.flags first.
        when (kind) {
            // The value from b() must be a Long, or the cast throws ClassCastException. toInt()
            // keeps only the low 32 bits, so a value outside the Int range wraps: for example,
            // 2147483648 becomes -2147483648. Kinds 1, 3, 4, 5, 9 and 16 narrow their values the
            // same way.
            0 -> {
                FlagRegistry.flags
                // The result of get() is discarded, but the call still runs after the registry
                // touch and before the value is read.
                d3_2.e.get()
                return (f3_2.s0.b() as Long).toInt()
            }
            1 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return (f3_2.t.b() as Long).toInt()
            }
            2 -> {
                FlagRegistry.flags
                N3.e.get()
                // The string kinds 2, 6 and 7 throw if b() yields null or a non-String, because
                // the cast is to the non-null String type.
                return P3.f.b() as String
            }
            3 -> {
                FlagRegistry.flags
                N3.e.get()
                return (P3.d.b() as Long).toInt()
            }
            4 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return (f3_2.q.b() as Long).toInt()
            }
            5 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return (f3_2.j0.b() as Long).toInt()
            }
            6 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return f3_2.Y.b() as String
            }
            7 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return f3_2.w0.b() as String
            }
            8 -> {
                FlagRegistry.flags
                d3_2.e.get()
                // Kind 8 is the only numeric kind that returns the Long without narrowing, so
                // large values keep their full 64-bit range.
                val value = f3_2.Z.b() as Long
                return value
            }
            9 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return (f3_2.v.b() as Long).toInt()
            }
            10 -> {
                FlagRegistry.flags
                // Kinds 10, 11, 12 and 15, and the default branch, reach their holder through the
                // field chain e.d.d and a cast rather than through e.get(). A holder of another
                // type throws ClassCastException before the flag is read.
                v3_2.e.d.d as w3_2
                val value = x3_2.b.b() as Boolean
                return value
            }
            11 -> {
                FlagRegistry.flags
                K3_2.e.d.d as L3_2
                val value = M3_2.a.b() as Boolean
                return value
            }
            12 -> {
                FlagRegistry.flags
                s3_2.e.d.d as t3_2
                val value = u3.a.b() as Boolean
                return value
            }
            13 -> {
                FlagRegistry.flags
                // Kinds 13 and 14 share the Q3_2 holder step and differ only in the field they
                // read: S3_2.f for 13 and S3_2.g for 14.
                Q3_2.e.get()
                val value = S3_2.f.b() as Boolean
                return value
            }
            14 -> {
                FlagRegistry.flags
                Q3_2.e.get()
                val value = S3_2.g.b() as Boolean
                return value
            }
            15 -> {
                FlagRegistry.flags
                m3_2.e.d.d as n3_2
                val value = o3_2.a.b() as Boolean
                return value
            }
            16 -> {
                FlagRegistry.flags
                d3_2.e.get()
                return (f3_2.n0.b() as Long).toInt()
            }
            else -> {
                // Any kind above 16 or below 0 lands here, including 27, which construct() treats
                // specially. read() on such an instance therefore returns this same boolean.
                FlagRegistry.flags
                T3_2.e.d.d as U3_2
                val enabled = V3_2.a.b() as Boolean
                return enabled
            }
        }
    }

    /**
     * The given exception is rethrown unchanged, so no replacement value is ever produced and the
     * method never returns normally.
     */
    override fun handleCorruption(exception: CorruptionException): Any? {
        throw exception
    }

    // Ignores the value.
    override fun accept(value: Any?) {}

    /**
     * This is an identity transform for every kind: an input of 42 returns 42, and negative values
     * and Long.MIN_VALUE pass through untouched.
     */
    override fun apply(value: Long): Long {
        return value
    }

    /**
     * A null provider makes the JDK search the installed providers for SHA-512. A non-null
     * provider that lacks SHA-512 throws NoSuchAlgorithmException. Each call returns a new
     * MessageDigest, so callers do not share digest state.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(provider: Provider?): Any {
        if (provider == null) {
            return MessageDigest.getInstance("SHA-512")
        }
        return MessageDigest.getInstance("SHA-512", provider)
    }

    /**
     * Only kind 27 yields an insertion-ordered LinkedHashSet. Every other kind, including all 18
     * companion instances, yields a ConcurrentHashMap, which rejects null keys and null values.
     */
    override fun construct(): Any {
        return when (kind) {
            27 -> LinkedHashSet<Any>()
            else -> ConcurrentHashMap<Any, Any>()
        }
    }

    /**
     * There are 18 instances, with kinds 0 to 17 in order. Each name matches the type read()
     * returns for its kind: Int for 0, 1, 3, 4, 5, 9 and 16; String for 2, 6 and 7; Long for 8;
     * and Boolean for 10 to 15 and 17.
     */
    companion object {
        @JvmField val FIRST_INT_FLAG = FlagProvider(0)
        @JvmField val SECOND_INT_FLAG = FlagProvider(1)
        @JvmField val FIRST_STRING_FLAG = FlagProvider(2)
        @JvmField val THIRD_INT_FLAG = FlagProvider(3)
        @JvmField val FOURTH_INT_FLAG = FlagProvider(4)
        @JvmField val FIFTH_INT_FLAG = FlagProvider(5)
        @JvmField val SECOND_STRING_FLAG = FlagProvider(6)
        @JvmField val THIRD_STRING_FLAG = FlagProvider(7)
        @JvmField val LONG_FLAG = FlagProvider(8)
        @JvmField val SIXTH_INT_FLAG = FlagProvider(9)
        @JvmField val FIRST_BOOLEAN_FLAG = FlagProvider(10)
        @JvmField val SECOND_BOOLEAN_FLAG = FlagProvider(11)
        @JvmField val THIRD_BOOLEAN_FLAG = FlagProvider(12)
        @JvmField val FOURTH_BOOLEAN_FLAG = FlagProvider(13)
        @JvmField val FIFTH_BOOLEAN_FLAG = FlagProvider(14)
        @JvmField val SIXTH_BOOLEAN_FLAG = FlagProvider(15)
        @JvmField val SEVENTH_INT_FLAG = FlagProvider(16)
        @JvmField val SEVENTH_BOOLEAN_FLAG = FlagProvider(17)

        /** Builds a provider for [owner], using its default extras when it offers them. */
        @JvmStatic
        fun viewModelProvider(owner: k0_2, factory: g0_2): i0_2 {
            // The extras come from owner.f() only when the owner is also an m_2. They are then
            // passed with owner.j() and the factory to the i0_2 constructor in that order.
            val extras: Extras = if (owner is m_2) {
                owner.f()
            } else {
                EmptyExtras.INSTANCE
            }
            return i0_2(owner.j(), factory, extras)
        }
    }
}
