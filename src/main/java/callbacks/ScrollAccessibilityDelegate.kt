/*
 * Adjusts accessibility for a host view according to kind: kind 0 hides the node from users, kinds
 * 3 and 5 drop collection info, kind 4 marks it not scrollable, and kind 2 reports it as a Button.
 * Kind 1 makes a NestedScrollView report itself as a ScrollView, exposing its scroll position,
 * range and page-scroll actions and performing those actions by paging one padded viewport height
 * at a time. The node info, the event and the action handling all measure the scrollable distance
 * with the scrollRange extension at the end of the file.
 */
package callbacks

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ScrollView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.widget.NestedScrollView

// kind picks which accessibility behaviour this delegate applies
class ScrollAccessibilityDelegate(val kind: Int) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
        when (kind) {
            // Only kind 1 changes the event; every other kind keeps the default event.
            1 -> {
                super.onInitializeAccessibilityEvent(host, event)
                with(host as NestedScrollView) {
                    event.className = ScrollView::class.java.name
                    // The event is scrollable only when the child is taller than the padded
                    // viewport.
                    event.isScrollable = scrollRange > 0
                    event.scrollX = scrollX
                    event.scrollY = scrollY
                    event.maxScrollX = scrollX
                    event.maxScrollY = scrollRange
                }
            }
            else -> super.onInitializeAccessibilityEvent(host, event)
        }
    }

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        when (kind) {
            0 -> {
                // Every branch calls super first so the default node fields are filled before
                // being overridden.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.unwrap().isVisibleToUser = false
            }
            1 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                with(host as NestedScrollView) {
                    info.setClassName(ScrollView::class.java.name)
                    // A disabled view gets the ScrollView class name but no scroll state or
                    // actions.
                    if (isEnabled) {
                        val range = scrollRange
                        if (range > 0) {
                            info.setScrollable(true)
                            // Backward and up actions appear only when not at the top, and forward
                            // and down only when not at the bottom, so a view at scrollY 0 with
                            // range 500 offers only forward and down.
                            if (scrollY > 0) {
                                info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD)
                                info.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP)
                            }
                            if (scrollY < range) {
                                info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD)
                                info.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN)
                            }
                        }
                    }
                }
            }
            2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setClassName("android.widget.Button")
            }
            3 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.unwrap().collectionInfo = null
            }
            4 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setScrollable(false)
            }
            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.unwrap().collectionInfo = null
            }
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return if (kind == 1) {
            // The default handling is tried first; paging runs only for actions it did not handle.
            if (super.performAccessibilityAction(host, action, args)) {
                true
            } else {
                with(host as NestedScrollView) {
                    // A disabled view refuses every scroll action it reaches.
                    if (!isEnabled) return false
                    var viewportHeight = height
                    val rect = Rect()
                    // When the view is untransformed and partly on screen, its visible height
                    // replaces the full height, so a page is at most what the user can see.
                    if (matrix.isIdentity && getGlobalVisibleRect(rect)) {
                        viewportHeight = rect.height()
                    }
                    when (action) {
                        // 4096 scrolls forward, 8192 scrolls backward
                        4096, android.R.id.accessibilityActionScrollDown -> {
                            // Example: a visible height of 1000 with padding 20 and 20 gives a
                            // page of 960; from scrollY 500 with range 1200 the target is
                            // min(1460, 1200) = 1200, so the view scrolls by 700 and at the next
                            // request target equals scrollY and false is returned.
                            val pageHeight = viewportHeight - paddingBottom - paddingTop
                            val targetScrollY = minOf(scrollY + pageHeight, scrollRange)
                            if (targetScrollY != scrollY) {
                                // The x offset 0 - scrollX also returns any horizontal scroll to
                                // 0.
                                smoothScrollBy(0 - scrollX, targetScrollY - scrollY)
                                return true
                            }
                            return false
                        }
                        8192, android.R.id.accessibilityActionScrollUp -> {
                            val pageHeight = viewportHeight - paddingBottom - paddingTop
                            // The target is clamped at 0, so from scrollY 300 with a page of 960
                            // the view scrolls up by 300.
                            val targetScrollY = maxOf(scrollY - pageHeight, 0)
                            if (targetScrollY != scrollY) {
                                smoothScrollBy(0 - scrollX, targetScrollY - scrollY)
                                return true
                            }
                            return false
                        }
                    }
                    // Any action other than the four scroll actions is reported as not handled.
                    return false
                }
            }
        } else {
            // Kinds other than 1 perform actions only through the default delegate.
            super.performAccessibilityAction(host, action, args)
        }
    }
}

/** How far the view can scroll: its child's height with margins beyond the padded viewport. */
private val NestedScrollView.scrollRange: Int
    get() {
        // An empty scroll view cannot scroll; only the first child is measured.
        if (childCount == 0) return 0
        val child = getChildAt(0)
        val lp = child.layoutParams as android.widget.FrameLayout.LayoutParams
        // Example: child height 3000 with margins 10 and 10 in a view of height 1000 with padding
        // 20 and 20 gives 3020 - 960 = 2060; a child shorter than the viewport gives 0.
        return maxOf(0, child.height + lp.topMargin + lp.bottomMargin - (height - paddingTop - paddingBottom))
    }
