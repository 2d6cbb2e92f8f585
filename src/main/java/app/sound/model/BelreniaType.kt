package app.sound.model

/** The breathing exercises, in page order: a type's ordinal is its position in the breathing pager. */
enum class BelreniaType {
    BOX,
    RELAX,
    CO2,
    ANCHOR,
    SEVEN_ELEVEN,
    COHERENT,
}
