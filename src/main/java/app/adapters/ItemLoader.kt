package app.adapters

import java.util.concurrent.atomic.AtomicReference

// Written from SwitchCallback kind 15, its only user: a loader whose current state is cleared when a load fails.
class ItemLoader {
    @JvmField
    val state = AtomicReference<Any?>(null)
}
