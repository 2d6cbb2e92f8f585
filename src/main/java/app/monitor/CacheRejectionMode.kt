package app.monitor

/** Why a saved preference snapshot was rejected: it decoded with entries lacking fields, or it did not decode. */
enum class CacheRejectionMode(val label: String) {
    ZOMBIE("zombie"),
    THROW("throw"),
}
