package app.sound.model

/** The home greeting, chosen from the hour of the day (0..23). */
data class GreetingData(val hour: Int)
