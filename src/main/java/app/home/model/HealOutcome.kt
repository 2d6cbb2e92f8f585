package app.home.model

/** How a purchase heal ended; [label] is the analytics value. */
enum class HealOutcome(val label: String) {
    HEALED("healed"),
    HEAL_FAILED("heal_failed"),
    NOTHING_TO_HEAL("nothing_to_heal"),
    ONE_TIME_QUERY_FAILED("one_time_query_failed"),
    PLAY_QUERY_FAILED("play_query_failed"),
    RESTORE_ON_DEVICE("restore_on_device"),
}
