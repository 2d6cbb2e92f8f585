package app.audio

import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import app.logging.Logger2
import app.panel.AnchoredPanelLayout
import app.tasks.PostedTask
import app.ui.UiRunnable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.premium.SelectedPlanScrollView
import com.project.rbxproject.ui.custom.TopFadingEdgeNestedScrollView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Layout-change listener shared by several views; [kind] selects what is done on a layout pass.
 */
class LayoutChangeListener(
    private val kind: Int,
    private val target: Any,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Any kind not listed, including KIND_SLIDE_ARROWS_ALPHA_SYNC, goes to syncSlideArrows.
        // target must match the kind, or the cast throws ClassCastException.
        when (kind) {
            KIND_TAB_TITLE_FIT -> fitTabTitles(target as TabLayout, oldLeft, oldRight, left, right)
            KIND_SHEET_NAV_RELAY -> {
                // Posted so the work runs after the current layout pass, not inside it.
                val relay = target as android.support.v4.media.session.p_2
                (relay.e as BottomNavigationView).post(PostedTask(11, relay))
            }
            KIND_SCROLL_ELEVATION -> {
                val scrollView = target as TopFadingEdgeNestedScrollView
                // Re-lay out when the content height changed and the bottom padding no longer matches it.
                if (bottom - top != oldBottom - oldTop) {
                    val cellBottomMargin = (v.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    // For example, a content height of 600, a bottom margin of 16 and extra
                    // padding of 24 expect a padding of 640.
                    if (bottom - top + cellBottomMargin + scrollView.extraBottomPadding != scrollView.paddingBottom) {
                        scrollView.requestLayout()
                    }
                }
            }
            KIND_CAROUSEL_RECENTER -> {
                val carouselLayoutManager = target as CarouselLayoutManager
                // A move that keeps the same size does not recenter.
                val widthChanged = right - left != oldRight - oldLeft
                val heightChanged = bottom - top != oldBottom - oldTop
                if (widthChanged || heightChanged) {
                    v.post(UiRunnable(27, carouselLayoutManager))
                }
            }
            KIND_PLAN_SCROLL -> (target as SelectedPlanScrollView).onChildLayoutChanged(v)
            else -> syncSlideArrows(target as AnchoredPanelLayout, left, top, right, bottom)
        }
    }

    /**
     * Fits all [TabLayout] tab titles into the strip's width. When the titles fit at the
     * default size, size spans set earlier are removed; otherwise the size is lowered one
     * pixel at a time, not below the minimum, and set on every title as an [AbsoluteSizeSpan].
     * Runs only when a relayout changed the strip width, and leaves the strip as it is when a
     * tab has no [TextView] label.
     *
     * @param oldLeft Previous left [View] bound.
     * @param oldRight Previous right [View] bound.
     * @param left Current left [View] bound.
     * @param right Current right [View] bound.
     */
    private fun fitTabTitles(tabLayout: TabLayout, oldLeft: Int, oldRight: Int, left: Int, right: Int) {
        // Only width changes matter. A relayout that changes only the height leaves the titles
        // alone.
        if (right - left == oldRight - oldLeft) return
        // Only the log tag is set at these points; no message follows.
        Logger2.instance.tag(LOG_TAG_TAB_TITLE_FIT)
        // A width of 0 means the strip has not been measured yet.
        if (tabLayout.width == 0) {
            Logger2.instance.tag(LOG_TAG_TAB_TITLE_FIT)
            return
        }

        // Null tabs are dropped, so the indices that follow refer to this list, not to tab
        // positions.
        val tabs = (0 until tabLayout.tabCount).mapNotNullTo(ArrayList<TabLayout.Tab>()) { tabLayout.getTabAt(it) }
        if (tabs.isEmpty()) {
            Logger2.instance.tag(LOG_TAG_TAB_TITLE_FIT)
            return
        }

        // The first TextView in each tab view; if a tab has none, the strip is left as it is.
        val labels = tabs.mapNotNullTo(ArrayList<TextView>()) { tabItem ->
            tabItem.view.children.filterIsInstance<TextView>().firstOrNull()
        }
        if (labels.size != tabs.size) {
            val logger = Logger2.instance
            logger.tag(LOG_TAG_TAB_TITLE_FIT)
            // The flag on ChipWidthMeasurer is shared, so the error with an exception is logged
            // once per process. Later misses only log a warning.
            if (ChipWidthMeasurer.labelMissingReported.compareAndSet(false, true)) {
                logger.e(IllegalStateException("$LOG_TAG_TAB_TITLE_FIT: tab label not found"), "Skipped: a tab has no default TextView label, titles keep their full size")
            } else {
                logger.w("Skipped: a tab has no default TextView label, titles keep their full size")
            }
            return
        }
        // A null tab text is measured as an empty string.
        val titles = tabs.mapTo(ArrayList<String>(tabs.size)) { tabItem -> tabItem.text?.toString() ?: "" }
        val densityScale = tabLayout.resources.displayMetrics.density
        // Sizes are 33dp by default and 20dp at minimum. At density 2.625 that is 86.625 → 87 px
        // and 52.5 → 53 px.
        val captionSizePx = (33.0f * densityScale).roundToInt()
        val minCaptionSizePx = (20.0f * densityScale).roundToInt()
        val stripWidth = tabLayout.width - tabLayout.paddingLeft - tabLayout.paddingRight
        // Horizontal padding of the layout's first child.
        val stripChild = tabLayout.getChildAt(0)
        val spaceTabStripPadding = stripChild.paddingLeft + stripChild.paddingRight
        // A copy of the first label's paint, so measuring at other sizes leaves the label's own
        // paint unchanged.
        val widthAt = TabTitleStripWidthFunction(TextPaint(labels[0].paint), spaceTabStripPadding, tabs, labels, titles)

        // The titles fit at the default size: drop size spans set earlier.
        if (widthAt(captionSizePx) - tabs.last().view.paddingEnd <= stripWidth) {
            Logger2.instance.tag(LOG_TAG_TAB_TITLE_FIT)
            // Only spanned titles are reset. Plain titles keep their current text.
            tabs.indices.forEach { i ->
                if (tabs[i].text is Spanned) tabs[i].text = titles[i]
            }
            return
        }

        // Lower the size one pixel at a time until the strip fits or the minimum is reached.
        var fittedPx = captionSizePx
        // Stops at the minimum even if the titles are still too wide. From 87 to 53 that is at
        // most 34 steps.
        while (fittedPx > minCaptionSizePx && widthAt(fittedPx) > stripWidth) fittedPx--
        Logger2.instance.tag(LOG_TAG_TAB_TITLE_FIT)
        // Measure once more at the chosen size before it is applied.
        widthAt(fittedPx)
        // Every title gets the same size, so the tabs stay uniform.
        tabs.indices.forEach { i ->
            tabs[i].text = SpannableString(titles[i]).apply {
                // The span covers the whole title.
                setSpan(AbsoluteSizeSpan(fittedPx), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
    }

    /**
     * Keeps the anchored drawable on the panel's anchor view and, when the panel uses
     * wrap-content width, grows its background view to the content's size plus margins.
     *
     * @param panelLayout The panel whose relayout was observed.
     * @param left Current left [View] bound.
     * @param top Current top [View] bound.
     * @param right Current right [View] bound.
     * @param bottom Current bottom [View] bound.
     */
    private fun syncSlideArrows(panelLayout: AnchoredPanelLayout, left: Int, top: Int, right: Int, bottom: Int) {
        val anchorView = panelLayout.anchorView
        // The drawable is only moved onto the anchor while the anchor is visible.
        if (anchorView.visibility == View.VISIBLE) {
            val anchoredDrawable = panelLayout.anchoredDrawable
            if (anchoredDrawable != null) {
                val drawingRect = Rect()
                anchorView.getDrawingRect(drawingRect)
                anchoredDrawable.setBounds(drawingRect)
                anchoredDrawable.updateAnchor(anchorView, null)
            }
        }
        val slideArrows = panelLayout.contentView
        val arrowsParams = slideArrows.layoutParams as FrameLayout.LayoutParams

        // For example, content 300 px wide with margins of 12 and 12 gives 324.
        val newPanelWidth = right - left + arrowsParams.rightMargin + arrowsParams.leftMargin
        var changed = false
        val newPanelHeight = bottom - top + arrowsParams.topMargin + arrowsParams.bottomMargin

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        if (panelLayout.layoutMode == 1 && panelLayout.requestedWidth == -2) {
            val panelMenu = panelLayout.backgroundView
            val panelParams = panelMenu.layoutParams as FrameLayout.LayoutParams
            if (panelLayout.requestedWidth == -2) {
                if (panelMenu.measuredWidth != newPanelWidth) {
                    changed = true
                    val minSheetWidth = panelLayout.horizontalMargin * 2
                    // For example, maxWidth 400, a measured panel width of 360 and
                    // horizontalMargin 16 give min(400, 328) = 328. The width becomes min(324,
                    // 328) = 324.
                    val fittedWidth = min(panelLayout.maxWidth, panelLayout.measuredWidth - minSheetWidth)
                    panelParams.width = min(newPanelWidth, fittedWidth)
                }

                // The height only grows and is never lowered here.
                if (panelMenu.measuredHeight < newPanelHeight) {
                    changed = true
                    panelParams.height = newPanelHeight
                }
                // layoutParams are set again only on a change, which requests a new layout.
                if (changed) panelMenu.layoutParams = panelParams
            }
        }
    }

    companion object {
        const val KIND_TAB_TITLE_FIT = 0
        const val KIND_SHEET_NAV_RELAY = 1

        /** [TopFadingEdgeNestedScrollView] bottom-slack repadding on content resize. */
        const val KIND_SCROLL_ELEVATION = 2

        const val KIND_CAROUSEL_RECENTER = 3
        const val KIND_PLAN_SCROLL = 4
        const val KIND_SLIDE_ARROWS_ALPHA_SYNC = 5

        private const val LOG_TAG_TAB_TITLE_FIT = "TabTitleFit"
    }
}
