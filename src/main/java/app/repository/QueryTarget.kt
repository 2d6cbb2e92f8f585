package app.repository

/** How a beat lookup that missed the local cache ended: healed by the server, document gone, or server unreachable. */
enum class QueryTarget {
    SUCCESS,
    MISS,
    THROW,
}
