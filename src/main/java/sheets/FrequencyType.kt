package sheets

/**
 * Which frequency the input sheet edits; passed by name under "type".
 */
enum class FrequencyType {
    BEAT,
    CARRIER,
}
