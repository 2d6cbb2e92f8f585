package app.analytics

/**
 * Written from its callers (the breathing play page, its callbacks and touch handler): the page's
 * mode. primary: not started yet (back leaves at once); tertiary: the breathing runs and its phase
 * labels show; secondary: the timer has finished.
 */
enum class Instances {
    primary,
    secondary,
    tertiary,
}
