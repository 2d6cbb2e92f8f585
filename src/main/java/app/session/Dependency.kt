/*
 * Pairs a Mutex with an optional Subscriber that can be replaced.
 */
package app.session

import installation.Subscriber
import sync.Mutex

data class Dependency(
    val mutex: Mutex,
    var subscriber: Subscriber? = null
)
