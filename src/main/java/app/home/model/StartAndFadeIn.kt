/*
 * Command returned by SessionStateMachine.advance when the audio first starts. It carries the
 * screen recorded by onScreenStarted and the fade-in length in milliseconds.
 */
package app.home.model

class StartAndFadeIn(val fadeInMs: Long, val startScreen: String) : FadeCommand {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is StartAndFadeIn) {
            return false
        } else if (this.startScreen != other.startScreen) {
            return false
        } else {
            return this.fadeInMs == other.fadeInMs
        }
    }

    /**
     * Hashes startScreen before fadeInMs, the same fields that equals checks.
     */
    override fun hashCode(): Int {
        val h1 = this.startScreen.hashCode() * 31
        return h1 + this.fadeInMs.hashCode()
    }

    override fun toString(): String = "StartAndFadeIn(startScreen=" + this.startScreen + ", fadeInMs=" + this.fadeInMs + ")"
}
