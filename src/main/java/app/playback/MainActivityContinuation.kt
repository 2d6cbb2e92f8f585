/*
 * Holds the saved state of a paused MainActivity.verifyPremiumEntitlement call; on resume,
 * invokeSuspend stores the outcome, marks flags and calls verifyPremiumEntitlement again with this
 * object. The suppression lets the file extend ContinuationImpl and read Result.value, which the
 * standard library keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.playback

import com.project.rbxproject.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * Suspension state of [MainActivity.verifyPremiumEntitlement].
 */
class MainActivityContinuation(
    @JvmField val activity: MainActivity,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField var flags: Int = 0
    @JvmField var result: Any? = null
    @JvmField var `L$0`: MainActivity? = null
    @JvmField var `L$1`: String? = null
    @JvmField var `L$2`: String? = null
    @JvmField var `L$3`: String? = null
    @JvmField var `L$4`: Ref.IntRef? = null
    @JvmField var `I$0`: Int = 0
    @JvmField var `I$1`: Int = 0
    @JvmField var `J$0`: Long = 0
    @JvmField var `J$1`: Long = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // ORs in the sign bit without clearing other bits, so a flags value of 0 becomes
        // Integer.MIN_VALUE.
        flags = flags or Integer.MIN_VALUE
        // The three nulls stand in for the ordinary arguments; this object is passed as the
        // continuation.
        return MainActivity.verifyPremiumEntitlement(activity, null, null, null, this)
    }
}
