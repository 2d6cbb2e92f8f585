/*
 * Marks both shared flags, then pops the given back stack entry through the navigator with the
 * captured save-state choice and extras. The entry itself is passed as the cause of the pop.
 */
package app.flow

import app.navigation.BackStackEntry
import kotlin.collections.m_2
import kotlin.jvm.internal.Ref

/**
 * Sets both flags and pops the given entry from the [navigator].
 */
class EntryPopLambda(
    @JvmField val firstFlag: Ref.BooleanRef,
    @JvmField val secondFlag: Ref.BooleanRef,
    @JvmField val navigator: NavController,
    @JvmField val saveState: Boolean,
    @JvmField val extras: m_2,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val cause = p1 as BackStackEntry
        firstFlag.element = true
        secondFlag.element = true
        navigator.popEntry(cause = cause, saveState = saveState, navOptions = extras)
        return Unit
    }
}
