package app.home.model

/** The listening goal that home's mix picks follow. */
enum class MixGoal(val key: String) {
    SLEEP("sleep"),
    STRESS("stress"),
    MEDITATION("meditation"),
    FOCUS("focus"),
    PAIN("pain"),
    ANY("any");

    companion object {
        fun fromKey(key: String?): MixGoal = entries.firstOrNull { it.key == key } ?: ANY
    }
}
