package app.callbacks2

// Written from SwitchCallback kind 0 (the session data store's corruption handler), their only user.

/** Makes the session data used when the stored one cannot be read. */
fun interface SessionDataGenerator {
    fun generate(previous: Any?): Any?
}

/** Holds the generator of fresh session data. */
class ProviderHolder(@JvmField val generator: SessionDataGenerator)

/** The session data that replaces a corrupt store: the generated session and two empty parts. */
data class ConversionDataSyncResult(val sessionData: Any?, val backgroundData: Any?, val processData: Any?)
