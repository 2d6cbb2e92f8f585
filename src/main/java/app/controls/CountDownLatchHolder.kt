package app.controls

import java.util.concurrent.CountDownLatch

/** A one-shot latch: a background task counts it down, the caller awaits it. */
class CountDownLatchHolder {
    private val latch = CountDownLatch(1)

    fun countDown() = latch.countDown()

    fun await() = latch.await()
}
