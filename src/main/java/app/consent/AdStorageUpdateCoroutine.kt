/*
 * Branches on a flag left in a shared holder, such as the one AdStorageCheckCoroutine fills: true
 * restamps user properties, and false records only a Mixpanel super property.
 */
package app.consent

import kotlin.jvm.internal.Ref

class AdStorageUpdateCoroutine(
    private val resultHolder: Ref.BooleanRef,
    private val owner: AdTrackingController,
    private val decision: AttributionDecision
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (resultHolder.element) {
            owner.restampUserProperties(decision, "ad storage withdrawn")
        } else {
            // The when has no else branch, so any new decision subtype must be mapped here.
            val adTracking = when (decision) {
                is Track -> "on"
                is DoNotTrack -> "off"
            }
            owner.analytics.mixpanel.registerSuperProperties(
                mapOf("ad_tracking" to adTracking)
            )
        }
    }
}
