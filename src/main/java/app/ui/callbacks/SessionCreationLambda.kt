/*
 * Deferred action that inserts a session item into the items view model's list at a given index,
 * then renumbers every item.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

class SessionCreationLambda private constructor(private val kind: Int, private val index: Int, private val subject: Any, private val payload: Any) : () -> Any? {
    constructor(fragment: SessionCreationV2Fragment, index: Int, item: SessionCustomItem) : this(0, index, fragment, item)

    override fun invoke(): Any? = when (kind) {
        // Kind 1 (kotlinx.serialization's element descriptors) waits in SessionCreationLambda.rest.kt.
        else -> { val fragment = subject as SessionCreationV2Fragment;val item = payload as SessionCustomItem
            val sessionsMut = fragment.itemsViewModel.mutableItems.value.toMutableList()
            // The index is clamped to 0..size, so index 7 on a three-item list appends the item at
            // index 3.
            sessionsMut.add(index.coerceIn(0, sessionsMut.size), item)
            // Positions are rewritten after the shift so each one equals its list index, giving 0
            // to 3 after that append.
            sessionsMut.forEachIndexed { i, session -> session.position = i }
            fragment.itemsViewModel.mutableItems.value = sessionsMut
            Unit
        }
    }
}
