package app.copy

/** The experiments' kill switches, each read from Remote Config when asked. */
class LazyServices {
    /** Home recommendations show beats instead of mixes. */
    fun isHomeRecMixesKilled(): Boolean = ExperimentKillSwitches.isKillSwitchOn("home_rec_force_beats")

    /** The onboarding heard-from page is switched off by the server. */
    fun isHeardFromPageForcedOff(): Boolean = ExperimentKillSwitches.isKillSwitchOn("ob_heard_from_force_off")
}
