/*
 * Bundles a session id, a timestamp and extra custom key values.
 */
package app.analytics2

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any>,
)
