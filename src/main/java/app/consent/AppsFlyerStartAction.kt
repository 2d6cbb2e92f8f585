package app.consent

/** Index 0 reports that AppsFlyer started; any other index reports the session as ready. */
class AppsFlyerStartAction(
    private val owner: AdTrackingController,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Index 0 only; negative indexes also take the session-ready branch.
        when (index) {
            0 -> {
                owner.launchTask("AppsFlyer started", StartSucceededAction(owner))
            }
            else -> {
                owner.launchTask("AppsFlyer session ready", SessionReadyAction(owner))
            }
        }
    }
}
