/*
 * Applies the decision through the controller with NOW timing and leaves the returned flag in the
 * shared holder, where a later step can read it.
 */
package app.consent

import kotlin.jvm.internal.Ref

class AdStorageCheckCoroutine(
    private val resultHolder: Ref.BooleanRef,
    private val owner: AdTrackingController,
    private val decision: AttributionDecision
) : suspend () -> Unit {
    override suspend fun invoke() {
        val mode = ConsentApplyTiming.NOW
        val applied = owner.applyConsent(decision, mode)
        resultHolder.element = applied
    }
}
