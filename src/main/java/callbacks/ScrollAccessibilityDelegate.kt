package callbacks

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView

// kind picks which accessibility behaviour this delegate applies
class ScrollAccessibilityDelegate(val kind: Int) : R.b_2() {

    /**
     * Kind 1 reports the NestedScrollView as a ScrollView so accessibility services see a standard
     * scroller; every other kind passes through unchanged.
     */
    override fun c(host: View, event: AccessibilityEvent) {
        when (kind) {
            1 -> {
                super.c(host, event)
                with(host as NestedScrollView) {
                    event.className = ScrollView::class.java.name
                    // The view counts as scrollable only when content is taller than the viewport,
                    // so scrollRange is above zero.
                    event.isScrollable = scrollRange > 0
                    event.scrollX = scrollX
                    event.scrollY = scrollY
                    // maxScrollX equals the current scrollX, so no horizontal room beyond the
                    // present offset is reported.
                    event.maxScrollX = scrollX
                    event.maxScrollY = scrollRange
                }
            }
            else -> super.c(host, event)
        }
    }

    /**
     * Every kind first runs the platform initialization on the wrapped info.a, then adjusts the
     * result.
     */
    override fun d(host: View, info: S.g_2) {
        when (kind) {
            0 -> {
                a.onInitializeAccessibilityNodeInfo(host, info.a)
                info.a.isVisibleToUser = false
            }
            1 -> {
                a.onInitializeAccessibilityNodeInfo(host, info.a)
                with(host as NestedScrollView) {
                    info.i(ScrollView::class.java.name)
                    if (isEnabled) {
                        val range = scrollRange
                        if (range > 0) {
                            info.k(true)
                            // Actions are added per position. At scrollY 0 only the second pair is
                            // offered, and at scrollY equal to range only the first pair is.
                            if (scrollY > 0) {
                                info.b(S.b_2.g)
                                info.b(S.b_2.l)
                            }
                            if (scrollY < range) {
                                info.b(S.b_2.f)
                                info.b(S.b_2.m)
                            }
                        }
                    }
                }
            }
            2 -> {
                a.onInitializeAccessibilityNodeInfo(host, info.a)
                info.i("android.widget.Button")
            }
            3 -> {
                a.onInitializeAccessibilityNodeInfo(host, info.a)
                info.a.collectionInfo = null
            }
            4 -> {
                a.onInitializeAccessibilityNodeInfo(host, info.a)
                info.k(false)
            }
            else -> {
                a.onInitializeAccessibilityNodeInfo(host, info.a)
                info.a.collectionInfo = null
            }
        }
    }

    override fun g(host: View, action: Int, args: Bundle?): Boolean {
        return if (kind == 1) {
            // Actions the parent already handles win; paging runs only for unhandled actions.
            if (super.g(host, action, args)) {
                true
            } else {
                with(host as NestedScrollView) {
                    // A disabled view refuses every scroll action.
                    if (!isEnabled) return false
                    var viewportHeight = height
                    val rect = Rect()
                    // The clipped visible height replaces the layout height only without a
                    // transform, since a transformed view's global rect would not match its own
                    // scale.
                    if (matrix.isIdentity && getGlobalVisibleRect(rect)) {
                        viewportHeight = rect.height()
                    }
                    when (action) {
                        // 4096 scrolls forward, 8192 scrolls backward
                        4096, android.R.id.accessibilityActionScrollDown -> {
                            val pageHeight = viewportHeight - paddingBottom - paddingTop
                            // For example, viewport 800 with padding 20 and 20 gives a page of
                            // 760. From scrollY 1000 with range 1500, the target is min(1760,
                            // 1500) = 1500.
                            val targetScrollY = minOf(scrollY + pageHeight, scrollRange)
                            // Returning false at the limit tells the caller that nothing moved.
                            if (targetScrollY != scrollY) {
                                u(0 - scrollX, targetScrollY - scrollY, true)
                                return true
                            }
                            return false
                        }
                        8192, android.R.id.accessibilityActionScrollUp -> {
                            val pageHeight = viewportHeight - paddingBottom - paddingTop
                            // Clamped at 0, so from scrollY 300 with a page of 760 the target is
                            // 0.
                            val targetScrollY = maxOf(scrollY - pageHeight, 0)
                            if (targetScrollY != scrollY) {
                                u(0 - scrollX, targetScrollY - scrollY, true)
                                return true
                            }
                            return false
                        }
                    }
                    return false
                }
            }
        } else {
            super.g(host, action, args)
        }
    }
}
