package app.state

/**
 * A ramp token: each new instance restarts the ramp it is handed to (compared by identity);
 * [enabled] tells whether the ramp runs from silence or is skipped.
 */
class Flag(@JvmField val enabled: Boolean)
