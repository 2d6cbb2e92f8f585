/*
 * Implements the transform functions passed to flow combine calls, each pairing a nullable mix
 * list with a Boolean flag. A variant number picks both the argument order and the kind of result:
 * the pair itself, the list with null replaced by empty, a true/false emptiness test, or a short
 * for-you list. invoke builds a fresh instance for each call to hold the two values, then runs
 * invokeSuspend at once. Because invokeSuspend never suspends, the answer is returned directly
 * rather than through the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.callbacks

import app.sound.model.MixWithComponents
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

// One class serves many combine transforms; variants 16-20 and the default take (Boolean, List), the others (List, Boolean).
internal class MixListContinuation(completion: Continuation<Any?>?, private val variant: Int) : SuspendLambda(3, completion), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Holds the list for one call; invoke sets it before invokeSuspend reads it, and it is null
     * when the upstream flow emitted null.
     */
    private var mixes: List<MixWithComponents>? = null
    /**
     * The Boolean from the other flow; when it is true, the empty-list fallback and the true
     * emptiness result are both blocked, and only then is a for-you list built.
     */
    private var applyFilter: Boolean = false

    /**
     * combine calls this with the two latest values and the collector's continuation as p3. Each
     * branch must read the values in the order its variant expects; reversed values fail the
     * Boolean or List cast. Building a new instance per call keeps one call from overwriting
     * another's fields.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (variant) {
            5 -> {
                // p3 becomes this instance's completion, even though the result is returned
                // synchronously rather than resumed through it.
                val j = MixListContinuation(p3 as Continuation<Any?>?, 5)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                // invokeSuspend only calls getOrThrow on this argument, so passing a success value
                // lets the branch compute its result straight away.
                j.invokeSuspend(Result.success(Unit))
            }
            18 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 18)
                j.applyFilter = p1 as Boolean
                j.mixes = p2 as List<MixWithComponents>?
                j.invokeSuspend(Result.success(Unit))
            }
            17 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 17)
                j.applyFilter = p1 as Boolean
                j.mixes = p2 as List<MixWithComponents>?
                j.invokeSuspend(Result.success(Unit))
            }
            16 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 16)
                j.applyFilter = p1 as Boolean
                j.mixes = p2 as List<MixWithComponents>?
                j.invokeSuspend(Result.success(Unit))
            }
            20 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 20)
                j.applyFilter = p1 as Boolean
                j.mixes = p2 as List<MixWithComponents>?
                j.invokeSuspend(Result.success(Unit))
            }
            19 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 19)
                j.applyFilter = p1 as Boolean
                j.mixes = p2 as List<MixWithComponents>?
                j.invokeSuspend(Result.success(Unit))
            }
            15 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 15)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            21 -> {
                // Variant 21 takes the list first and returns the for-you subset, or null.
                val j = MixListContinuation(p3 as Continuation<Any?>?, 21)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            0 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 0)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            14 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 14)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            13 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 13)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            12 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 12)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            11 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 11)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            10 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 10)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            9 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 9)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            8 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 8)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            7 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 7)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            6 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 6)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            4 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 4)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            3 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 3)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            1 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 1)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            2 -> {
                val j = MixListContinuation(p3 as Continuation<Any?>?, 2)
                j.mixes = p1 as List<MixWithComponents>?
                j.applyFilter = p2 as Boolean
                j.invokeSuspend(Result.success(Unit))
            }
            else -> {
                // Any unlisted variant is rebuilt as variant 22, which falls into the else branch
                // of invokeSuspend; for example, variant 30 yields the emptiness test with the
                // flag read from p1.
                val que = MixListContinuation(p3 as Continuation<Any?>?, 22)
                que.applyFilter = p1 as Boolean
                que.mixes = p2 as List<MixWithComponents>?
                que.invokeSuspend(Result.success(Unit))
            }
        }
    }

    /**
     * Runs synchronously from invoke. getOrThrow rethrows a failed start result before any field
     * is read, and no branch suspends.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (variant) {
            0 -> {
                result.getOrThrow()
                // Variants 0, 5 and 15 return the two values as a pair, so a collector can take
                // them apart as (mixes, flag).
                kotlin.Pair(mixes, applyFilter)
            }
            14 -> {
                result.getOrThrow()
                // Example: a null list with the flag false gives an empty list, a null list with
                // the flag true stays null, and any non-null list passes through unchanged, even
                // if empty.
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            15 -> {
                result.getOrThrow()
                kotlin.Pair(mixes, applyFilter)
            }
            18 -> {
                result.getOrThrow()
                // True only when the flag is false and the list is empty: (false, []) gives true
                // and (true, []) gives false. Because && short-circuits, a null list throws only
                // when the flag is false.
                !applyFilter && mixes!!.isEmpty()
            }
            19 -> {
                result.getOrThrow()
                !applyFilter && mixes!!.isEmpty()
            }
            16 -> {
                result.getOrThrow()
                // Unlike variants 18 and 19, this reads the size before checking the flag, so a
                // null list throws even when the flag is true.
                val size = mixes!!.size
                !applyFilter && size == 0
            }
            17 -> {
                result.getOrThrow()
                val size = mixes!!.size
                !applyFilter && size == 0
            }
            5 -> {
                result.getOrThrow()
                kotlin.Pair(mixes, applyFilter)
            }
            20 -> {
                result.getOrThrow()
                val size = mixes!!.size
                !applyFilter && size == 0
            }
            4 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            3 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            2 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            21 -> {
                result.getOrThrow()
                // The list must be non-null when the flag is true, because the filter below
                // applies !! to it.
                val returnDistinct = mixes
                // With the flag false, no for-you list is produced at all.
                if (applyFilter) {
                    // Up to six new mixes, falling back to the first six of all mixes.
                    val forYouList = returnDistinct!!.filter { it.isNew }.take(6).ifEmpty { returnDistinct.take(6) }
                    // Only an empty source list reaches here empty, giving null. For example, ten
                    // mixes with two new give those two, and ten mixes with none new give the
                    // first six.
                    forYouList.ifEmpty { null }
                } else {
                    null
                }
            }
            6 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            7 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            8 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            9 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            13 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            12 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            10 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            11 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            1 -> {
                result.getOrThrow()
                if (mixes == null && !applyFilter) emptyList<MixWithComponents>() else mixes
            }
            else -> {
                result.getOrThrow()
                // Shared by variant 22 and any unlisted number; it behaves like variants 16, 17
                // and 20, so a null list throws.
                val size = mixes!!.size
                !applyFilter && size == 0
            }
        }
    }
}
