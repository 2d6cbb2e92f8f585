/*
 * Lets a vertical scroll view share one touch stream with a horizontal pager. Moves that are
 * mostly horizontal, or that come when there is nothing to scroll, are not intercepted, so parents
 * can take them. A page drag is reported as a start and end pair through two optional callbacks.
 * It starts when this view intercepts a move or its own touch handling really changes scrollY. It
 * ends on up, on cancel, or when a new down finds a drag still open. The pageDragging flag guards
 * both callbacks, so starts and ends always alternate.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.Unit
import kotlin.math.abs

/**
 * Avoids swallowing horizontal page swipes before a nested scroll actually moves.
 */
class PagerFriendlyNestedScrollView(
    context: Context,
    attrs: AttributeSet?,
) : NestedScrollView(context, attrs) {

    var onPageDragStarted: (() -> Any?)? = null
    var onPageDragEnded: (() -> Any?)? = null

    var pageDragging = false
        private set
    private var downX = 0f
    private var downY = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        // A down that arrives while a drag is still flagged means the last gesture never ended
        // here, so that drag is closed before the new gesture is handled.
        if (action == MotionEvent.ACTION_DOWN && pageDragging) {
            pageDragging = false
            onPageDragEnded?.invoke()
        }

        val consumed = super.dispatchTouchEvent(event)
        // Checked after super, so a drag flagged while this same up or cancel was being handled is
        // closed too.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pageDragging) {
                pageDragging = false
                onPageDragEnded?.invoke()
            }
        }
        return consumed
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> onPointerDown(ev, 0)
            MotionEvent.ACTION_POINTER_UP -> {
                val lifted = ev.getPointerId(ev.actionIndex)
                if (lifted == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to another pointer: index 1
                    // if the lifted one was at index 0, otherwise index 0. That pointer's position
                    // becomes the new origin.
                    val newIndex = if (ev.actionIndex == 0) 1 else 0
                    onPointerDown(ev, newIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // With no scroll range in either direction, moves are never intercepted and stay
                // with the parents.
                if (!canScrollVertically(1) && !canScrollVertically(-1)) return false

                val activeIndex = ev.findPointerIndex(activePointerId)
                if (activeIndex >= 0) {
                    val deltaX = abs(ev.getX(activeIndex) - downX)
                    val deltaY = abs(ev.getY(activeIndex) - downY)
                    // Ties go to the pager. A move of 10 px across and 10 px down is not
                    // intercepted.
                    if (deltaX >= deltaY) return false
                }
            }
        }

        val intercepted = super.onInterceptTouchEvent(ev)
        if (intercepted && ev.actionMasked == MotionEvent.ACTION_MOVE && !pageDragging) {
            pageDragging = true
            onPageDragStarted?.invoke()
        }
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val oldScrollY = scrollY
        val consumed = super.onTouchEvent(ev)
        // Comparing scrollY before and after the event marks a drag only when content really
        // moved, not on a touch that scrolled nothing.
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && scrollY != oldScrollY && !pageDragging) {
            pageDragging = true
            onPageDragStarted?.invoke()
        }
        return consumed
    }

    private fun onPointerDown(ev: MotionEvent, pointerIndex: Int) {
        activePointerId = ev.getPointerId(pointerIndex)
        downX = ev.getX(pointerIndex)
        downY = ev.getY(pointerIndex)
    }
}
