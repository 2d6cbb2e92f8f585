package app.events

/**
 * Analytics events logged before the tracker exists wait here (at most [capacity], the oldest
 * dropped first) until [app.monitor.MixpanelEventQueue.installSender] sets [sender] and flushes
 * them; after that each event goes straight to the sender.
 */
class Analytics(private val capacity: Int) {
    class QueuedEvent(val name: String, val properties: Map<String, Any?>)

    val lock = Any()

    var sender: EventSender? = null

    val pendingEvents = ArrayDeque<QueuedEvent>()

    fun logEvent(name: String, properties: Map<String, Any?>) {
        val current = synchronized(lock) {
            sender ?: run {
                if (pendingEvents.size >= capacity) pendingEvents.removeFirst()
                pendingEvents.addLast(QueuedEvent(name, properties))
                null
            }
        }
        current?.send(name, properties)
    }
}
