/*
 * Connects the early analytics queue to the real tracker: installSender makes the tracker the
 * queue's sender and replays the queued events in order.
 */
package app.monitor

import app.analytics.AnalyticsTracker
import app.events.Analytics
import app.events.EventSender

object MixpanelEventQueue {
    val pendingQueue = Analytics(24)

    fun installSender(mixpanelWrapper: AnalyticsTracker) {
        val sender = EventSender { name, properties ->
            mixpanelWrapper.trackEvent(name, properties)
        }
        // Switch to the real sender and flush whatever was queued before it existed
        synchronized(pendingQueue.lock) {
            pendingQueue.sender = sender
            while (pendingQueue.pendingEvents.isNotEmpty()) {
                val event = pendingQueue.pendingEvents.removeFirst()
                sender.send(event.name, event.properties)
            }
        }
    }
}
