package app.context

import app.support3.ListeningContext

/** The event properties of a listening context (written from PlayPageViewModel); none without one. */
object ListeningContextProperties {
    fun of(context: ListeningContext?): Map<String, Any?> = context?.properties ?: emptyMap()
}
