package app.core

/**
 * How play_billing.q0_2.B writes a duration shorter than a minute: as "< 1 min", as its seconds
 * (or "0 min" when there are none), or as "0 min".
 */
enum class DurationFormat {
    LESS_THAN_ONE_MINUTE,
    SECONDS_THEN_ZERO_MINUTES,
    ZERO_MINUTES,
}
