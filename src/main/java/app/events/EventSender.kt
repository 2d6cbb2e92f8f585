package app.events

/** Sends one analytics event (see [app.monitor.MixpanelEventQueue.installSender]). */
fun interface EventSender {
    fun send(name: String, properties: Map<String, Any?>)
}
