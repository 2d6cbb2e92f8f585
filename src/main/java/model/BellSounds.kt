package model

/** Written from its caller (the breathing play page): the names of the breathing sounds the player knows. */
object BellSounds {
    val available = listOf("Breathing", "Music", "Bell")
}
