package app.ui.callbacks

import app.nordeza.FunctionDispatcher
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import T8.f_2
import T8.k
import V8.t_2

class SessionCreationLambda private constructor(private val kind: Int, private val index: Int, private val subject: Any, private val payload: Any) : () -> Any? {
    constructor(fragment: SessionCreationV2Fragment, index: Int, item: SessionCustomItem) : this(0, index, fragment, item)
    constructor(index: Int, subject: String, payload: t_2) : this(1, index, subject, payload)

    override fun invoke(): Any? = when (kind) {
        0 -> { val fragment = subject as SessionCreationV2Fragment;val item = payload as SessionCustomItem
            val sessionsMut = fragment.itemsViewModel.mutableItems.value.toMutableList()
            // An out-of-range index is clamped: 7 into a list of 3 appends at 3, and -1 inserts at
            // the front.
            sessionsMut.add(index.coerceIn(0, sessionsMut.size), item)
            // Positions are renumbered so they match list order after the insert.
            sessionsMut.forEachIndexed { i, session -> session.position = i }
            // A new list is assigned rather than the old one changed in place.
            fragment.itemsViewModel.mutableItems.value = sessionsMut
            Unit
        }
        else -> {
            val items = payload as t_2
            // index must not exceed the size of items.e; subject "a" with entry "x" gives the name
            // "a.x".
            Array(index) { q0_2.i("" + (subject as String) + "." + (items.e[it]), k.h, emptyArray<f_2>(), FunctionDispatcher(5)) }
        }
    }
}
