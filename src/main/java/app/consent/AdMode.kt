package app.consent

/** How a place treats ad tracking; a higher aggressiveness restricts more. */
enum class AdMode(val value: String, val aggressiveness: Int) {
    TRACK("track", 0),
    ASK("ask", 1),
    OFF("off", 2);

    val analyticsValue: String get() = value

    companion object {
        fun findModeByValue(raw: String?): AdMode? = AdTrackingHelper.findModeByValue(raw)
    }
}

typealias AdTrackingMode = AdMode
