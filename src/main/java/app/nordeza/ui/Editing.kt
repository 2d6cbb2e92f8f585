package app.nordeza.ui

/** Mode for editing an existing sound; keeps its original title, carrier and beat. */
data class Editing(
    val id: Int, val uuid: String,
    val originalTitle: String,
    val originalCarrier: Float,
    val originalBeat: Float,
) : CreationMode()
