/*
 * Doubly linked list nodes that unlink themselves without locks. Links are read and written
 * through atomic field updaters, and a subclass decides through isRemoved which nodes count as
 * removed. remove walks back past removed predecessors and forward past removed successors. It
 * then joins the two nodes it reaches, and starts over while either of them turns out to be
 * removed in the meantime.
 */
package app.concurrent

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class ListNode(prev: ListSegment?) {
    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _prev: Any? = prev

    fun getNext(): ListNode? {
        val next = NEXT_UPDATER.get(this)
        // A next link holding the CLOSED marker reads as the end of the list, so callers get null
        // instead of the marker.
        return if (next === KeyedTargetEvent.CLOSED) null else next as ListNode?
    }

    fun clearPrev() {
        PREV_UPDATER.set(this, null)
    }

    fun remove() {
        // A node with no successor, either the tail or a closed node, is left where it is.
        if (getNext() == null) return
        while (true) {
            var prev = PREV_UPDATER.get(this) as ListNode?
            while (prev != null && prev.isRemoved()) prev = PREV_UPDATER.get(prev) as ListNode?
            val next = firstNonRemoved(getNext()!!)

            // A cleared prev link of the successor stays cleared
            while (true) {
                val oldPrev = PREV_UPDATER.get(next)
                if (PREV_UPDATER.compareAndSet(next, oldPrev, if (oldPrev == null) null else prev)) break
            }
            if (prev != null) NEXT_UPDATER.set(prev, next)

            if (next.isRemoved() && next.getNext() != null) continue
            if (prev?.isRemoved() == true) continue
            break
        }
    }

    abstract fun isRemoved(): Boolean

    companion object {
        val NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            ListNode::class.java, Any::class.java, ListNode::_next.name,
        )
        val PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            ListNode::class.java, Any::class.java, ListNode::_prev.name,
        )

        private fun firstNonRemoved(node: ListNode): ListNode {
            var curr = node
            // The walk stops at the last node even if that node is removed, so the result is never
            // null.
            while (curr.isRemoved()) curr = curr.getNext() ?: break
            return curr
        }
    }
}
