/*
 * Lays out a vertical offer column in which weighted children get extra height when their content
 * would not fit, picks a headline text size that keeps the headline off the close button, and
 * moves a links guideline so the link rows stay inside their parent. Each onMeasure first restores
 * the weights recorded after inflation, measures, and then, for an exact height, runs up to six
 * passes. Each pass moves weight from plain spacer views to overflowing views and measures again.
 * Headline sizing follows, reading the final child sizes, and the guideline clamp runs last. The
 * measure results stay consistent because only onMeasure writes the shared weight and size state.
 */
package com.project.rbxproject.premium

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.AutoSizeableTextView
import com.project.rbxproject.R
import androidx.core.widget.TextViewCompat
import kotlin.math.roundToInt
import app.premium.AutoSizeLayoutParams
import app.premium.StaticLayoutFactory

/**
 * Children get AutoSizeLayoutParams through generateLayoutParams, so their weights live in
 * LinearLayout.LayoutParams and can be changed between measure passes.
 */
class SpecialOfferOriginalColumn(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Weights as inflated, one per child, restored at the start of every measure so that weight
     * shifted in an earlier pass never builds up.
     */
    private var childWeights: FloatArray? = null
    /**
     * Headline autosize presets, copied from the headline on the first headline pass and reused
     * after that; null until then.
     */
    private var autoSizePresetSizes: IntArray? = null
    /**
     * Single px size last forced on the headline, or null when the preset list is in use, so the
     * autosize setting is reapplied only when the choice changes.
     */
    private var lastAppliedTextSize: Int? = null
    /**
     * NaN means the guideline percent has not been read yet.
     */
    private var linksPercent: Float = Float.NaN

    /**
     * Lazy lookups by id; each is null when the inflated layout lacks that id, and every use below
     * returns or skips in that case.
     */
    private val linksFirstRowLine: Guideline? by lazy { findViewById<Guideline>(R.id.links_first_row_line) }
    private val linksProbe: View? by lazy { findViewById<View>(R.id.links_probe) }
    private val linkRows: View? by lazy { findViewById<View>(R.id.link_rows) }
    private val headline: TextView? by lazy { findViewById<TextView>(R.id.headline) }
    private val closeButton: View? by lazy { findViewById<View>(R.id.close_button) }

    /**
     * Rounds up, so 10dp at density 2.625 (26.25) gives 27px, never less than the exact size.
     */
    fun dpToPx(dp: Float): Int {
        return Math.ceil((dp * resources.displayMetrics.density).toDouble()).toInt()
    }

    /**
     * Caches the inflated guide percent, or 0 without a guideline, on first call, so every later
     * clamp starts from the inflated position and not from the percent that onMeasure has since
     * set.
     */
    fun getLinksPercent(): Float {
        if (linksPercent.isNaN()) {
            val lp = linksFirstRowLine?.layoutParams as? ConstraintLayout.LayoutParams
            linksPercent = lp?.guidePercent ?: 0.0f
        }
        return linksPercent
    }

    /**
     * The probe is centred on the guideline, so its top is percent·height minus half its height;
     * rows fit when that top is at least 10dp and top plus row height plus 6dp stays within the
     * parent.
     */
    fun linksFitBetween(column: View, row: View, parentHeight: Int): Boolean {
        val percent = getLinksPercent()
        val top = parentHeight.toFloat() * percent - column.measuredHeight / 2.0f
        val bottomMargin = dpToPx(10.0f).toFloat()
        val coldSafetyGap = dpToPx(6.0f).toFloat()
        return top >= bottomMargin &&
            top + row.measuredHeight + coldSafetyGap <= parentHeight.toFloat()
    }

    /**
     * Lets inflated children carry AutoSizeLayoutParams, whose minTextSize is read as a fallback
     * minimum when overflow is measured.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = AutoSizeLayoutParams(context, attrs)

    /**
     * Records each child's inflated weight once, after the XML children exist.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views without LinearLayout params count as weight 0.
        childWeights = FloatArray(childCount) { idx -> getWeight(getChildAt(idx)) }
    }

    /**
     * Height is redistributed only for an exact height spec; otherwise this is a plain
     * LinearLayout measure plus headline sizing and guideline clamping.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before inflation finishes there is no weight record, so plain measuring is used.
        val baseWeights = childWeights ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children added or removed after inflation make the stored weights no longer match child
        // indexes, so redistribution is skipped.
        if (baseWeights.size != childCount) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Restores the inflated weights before the first measure, so the passes below always start
        // from the XML layout.
        for (idx in 0 until childCount) {
            setWeight(getChildAt(idx), baseWeights[idx])
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Up to six passes moving weight from plain spacer views to views whose content overflows.
            for (pass in 0 until 6) {
                // Link rows take priority: if they cannot fit, only the probe's parent is grown,
                // and text views are checked only when the rows are fine.
                val parentView = linksProbe?.parent as? View
                val candidates2: List<Pair<View, Int>>? = run {
                    val pv = parentView ?: return@run null
                    // Weight can only be given to a direct child of this column, so a probe nested
                    // deeper gives no candidate.
                    if (pv.parent !== this) return@run null
                    val row = linkRows ?: return@run null
                    val probe = linksProbe ?: return@run null
                    val parentHeight = pv.measuredHeight
                    val fits = linksFitBetween(probe, row, parentHeight)
                    // When the rows do not fit, the shortfall is the minimum height (10dp + rows +
                    // 6dp) minus the current height; e.g. 10 + 80 + 6 − 90 = 6px. A result of 0 or
                    // less falls through to the text scan.
                    val slackPx = if (fits) {
                        0
                    } else {
                        (dpToPx(10.0f) + row.measuredHeight + dpToPx(6.0f)) - parentHeight
                    }
                    if (slackPx > 0) listOf(Pair(pv, slackPx)) else null
                }
                val overflows = candidates2 ?: run {
                    val kept = mutableListOf<Pair<View, Int>>()
                    // Goes bottom to top, so when spare weight runs short the lower overflowing
                    // views are served first.
                    for (childIdx in childCount - 1 downTo 0) {
                        val textView = getChildAt(childIdx) as? TextView
                        // Only visible, weighted TextViews can take extra height.
                        if (textView == null || getWeight(textView) <= 0.0f || textView.visibility != View.VISIBLE) {
                            continue
                        }
                        // Measures the text as displayed, after any transformation method such as
                        // all-caps or password dots.
                        val transformed = textView.transformationMethod?.getTransformation(textView.text, textView)
                            ?: textView.text
                        val availableWidth = textView.measuredWidth - textView.compoundPaddingLeft - textView.compoundPaddingRight
                        // maxLines ≤ 0 is treated as no line limit.
                        val mostLines = if (textView.maxLines > 0) textView.maxLines else Int.MAX_VALUE
                        val delta = if (!transformed.isNullOrEmpty() && availableWidth > 0) {
                            val presetSizes = autoSizePresetSizes
                            // Overflow is judged at the smallest size the text could shrink to, so
                            // a view counts as overflowing only if autosizing alone cannot rescue
                            // it. For the headline this is its first cached preset.
                            val fittedTextSize: Float = if (textView === headline && presetSizes != null) {
                                presetSizes.first().toFloat()
                            } else {
                                val sdk = Build.VERSION.SDK_INT
                                // From API 27 the platform autosize minimum is read; earlier
                                // versions need the AutoSizeableTextView interface; -1 means no
                                // autosize minimum.
                                val minAutoSize: Int = if (sdk >= 27) {
                                    TextViewCompat.getAutoSizeMinTextSize(textView)
                                } else if (textView is AutoSizeableTextView) {
                                    (textView as AutoSizeableTextView).autoSizeMinTextSize
                                } else {
                                    -1
                                }
                                if (minAutoSize > 0) {
                                    minAutoSize.toFloat()
                                } else {
                                    // With no autosize minimum, the minTextSize from the layout
                                    // params is used; before API 27 it is rounded to whole px.
                                    // Without either, the current text size is used.
                                    val layoutMinSize = (textView.layoutParams as? AutoSizeLayoutParams)?.minTextSize ?: 0.0f
                                    val shouldRound = sdk < 27 && layoutMinSize > 0.0f
                                    if (shouldRound) layoutMinSize.roundToInt().toFloat() else if (layoutMinSize > 0.0f) layoutMinSize else textView.textSize
                                }
                            }
                            val overflowLayout = StaticLayoutFactory.buildLayout(
                                textView,
                                transformed,
                                fittedTextSize,
                                availableWidth,
                                mostLines
                            )
                            // Overflow is the needed text height minus the content height inside
                            // compound padding.
                            overflowLayout.height - (textView.measuredHeight - textView.compoundPaddingTop - textView.compoundPaddingBottom)
                        } else {
                            0
                        }
                        // Overflow of 1px or less is ignored.
                        val overflowPx = if (delta > 1) delta else null
                        if (overflowPx != null) {
                            kept += Pair(textView, overflowPx)
                        }
                    }
                    kept
                }
                // Nothing overflows, so the layout is settled and no further pass is needed.
                if (overflows.isEmpty()) {
                    break
                }
                val children = (0 until childCount).map(::getChildAt)
                val weightedChildren = children.filter { getWeight(it) > 0.0f && it.visibility != View.GONE }
                // Pixel height now held by all weighted, non-gone children, used to turn pixels
                // into weight.
                val extraHeight = weightedChildren.sumOf { it.measuredHeight }
                if (extraHeight <= 0) {
                    break
                }
                // Weight units spread over those pixels: weightSum when set, or else the sum of
                // child weights.
                val distributable = weightedChildren.sumOf { getWeight(it).toDouble() }.toFloat().let {
                    if (weightSum > 0.0f) weightSum else it
                }
                // Weight per pixel; e.g. weights summing to 3 over 600px give 0.005, so an
                // overflow of 39px asks for 0.005 × 40 = 0.2.
                val scale = distributable / extraHeight.toFloat()
                // Only children whose class is exactly View, with positive inflated weight, give
                // up weight.
                val shrinkableIndexes = (0 until childCount).filter {
                    val v = getChildAt(it)
                    v.javaClass == View::class.java && (baseWeights[it] > 0.0f)
                }
                // Spacers with the footer button id are drained only after all other spacers are
                // used up.
                val bottomGroup: List<Int> = shrinkableIndexes.filter { idx ->
                    getChildAt(idx).id == R.id.shopping_item_footer_button
                }
                val topGroup: List<Int> = shrinkableIndexes.filter { idx ->
                    getChildAt(idx).id != R.id.shopping_item_footer_button
                }
                // Total weight the spacers can still give, each keeping 15% of its inflated
                // weight.
                val shrinkable = shrinkableIndexes.sumOf { idx ->
                    getShrinkableHeight(this, baseWeights, idx).toDouble()
                }.toFloat()
                // When no spacer has weight left to give, further passes could not change
                // anything.
                if (shrinkable <= 0.001f) {
                    break
                }
                var remaining = shrinkable
                // Each request is capped by what is left, so overflows late in the list may
                // receive less or nothing.
                val candidates3: List<Pair<View, Float>> = overflows.map { (view, deltaPx) ->
                    val requested = scale * (deltaPx + 1).toFloat()
                    val trimmed = Math.min(requested, remaining)
                    remaining -= trimmed
                    Pair(view, trimmed)
                }
                val positiveCandidates = candidates3.filter { it.second > 0.001f }
                if (positiveCandidates.isEmpty()) {
                    break
                }
                // Equals the weight actually granted, which is at most shrinkable.
                var remainingShrinkage = shrinkable - remaining
                // The top group pays first; the bottom group pays only what the top group could
                // not.
                listOf(topGroup, bottomGroup).forEach { group ->
                    val groupHeight = group.sumOf { idx ->
                        getShrinkableHeight(this, baseWeights, idx).toDouble()
                    }.toFloat()
                    if (groupHeight > 0.0f && remainingShrinkage > 0.0f) {
                        val shrinkage = Math.min(remainingShrinkage, groupHeight)
                        group.forEach { idx ->
                            val heightInChild = getShrinkableHeight(this, baseWeights, idx)
                            val oldWeight = getWeight(getChildAt(idx))
                            // Within a group, the cut follows each child's own shrinkable weight:
                            // shrinkable weights 0.3 and 0.1 paying 0.2 lose 0.15 and 0.05.
                            val reduction = shrinkage * heightInChild / groupHeight
                            setWeight(getChildAt(idx), oldWeight - reduction)
                        }
                        remainingShrinkage -= shrinkage
                    }
                }
                // Granted weight goes to the overflowing views, so the total weight is unchanged.
                positiveCandidates.forEach { (view, fillerRatio) ->
                    setWeight(view, getWeight(view) + fillerRatio)
                }
                // Measures again with the new weights; the next pass checks whether anything still
                // overflows.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
        val head = headline
        if (head != null) {
            val close = closeButton
            if (close != null) {
                // Presets are cached only when the headline reports a non-empty list; otherwise
                // headline sizing is skipped.
                val presets = autoSizePresetSizes
                    ?: head.autoSizeTextAvailableSizes.takeIf { it.isNotEmpty() }?.also { autoSizePresetSizes = it }
                if (presets != null) {
                    // As with other text views, the displayed (transformed) text is what gets
                    // fitted.
                    val txt = head.transformationMethod?.getTransformation(head.text, head)
                        ?: head.text
                    val avail = head.measuredWidth - head.compoundPaddingLeft - head.compoundPaddingRight
                    val availH = head.measuredHeight - head.compoundPaddingTop - head.compoundPaddingBottom
                    // A headline with no text, space or visibility cannot be sized, so any forced
                    // single size is replaced by the full preset list.
                    if (!txt.isNullOrEmpty() && avail > 0 && availH > 0 && head.visibility == View.VISIBLE) {
                        // An unmeasured close button is measured at its wanted size so that the
                        // rect below has real extents.
                        if (close.measuredWidth == 0 || close.measuredHeight == 0) {
                            close.measure(
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            )
                        }
                        val closeMargins = close.layoutParams as ViewGroup.MarginLayoutParams
                        // Close button rect in column coordinates: marginEnd from the left edge in
                        // RTL, otherwise measuredWidth minus marginEnd minus its width, with its
                        // top at the top margin.
                        val closeStart = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                            closeMargins.marginEnd
                        } else {
                            measuredWidth - closeMargins.marginEnd - close.measuredWidth
                        }
                        val closeRect = Rect(
                            closeStart,
                            closeMargins.topMargin,
                            closeStart + close.measuredWidth,
                            closeMargins.topMargin + close.measuredHeight
                        )
                        // Pass 1: shrink headline against vertical fit only.
                        val verticalBest = binarySearchTextSize(presets) { candidate ->
                            StaticLayoutFactory.buildLayout(
                                head,
                                txt,
                                candidate.toFloat(),
                                avail
                            ).height <= availH + 1
                        }
                        // If that size overlaps the close button, step down until the headline clears it,
                        // but not below 75% of the first preset size.
                        val target = if (StaticLayoutFactory.buildLayout(
                                head,
                                txt,
                                verticalBest.toFloat(),
                                avail
                            ).height <= availH + 1 &&
                            isClearOfSiblings(this, head, txt, avail, availH, closeRect, verticalBest)
                        ) {
                            // The largest preset that fits vertically is kept when it also fits
                            // and clears the close button.
                            verticalBest
                        } else {
                            // Floor for stepping down: the first preset times 0.75, rounded up;
                            // e.g. 40 gives 30.
                            val minFloor = Math.ceil((presets.first() * 0.75f).toDouble()).toInt()
                            var probe: Int? = null
                            // Steps down 1px at a time; here a size must fit with no 1px tolerance
                            // and must clear the close button.
                            for (candidate in verticalBest - 1 downTo minFloor) {
                                val sl = StaticLayoutFactory.buildLayout(
                                    head,
                                    txt,
                                    candidate.toFloat(),
                                    avail
                                )
                                if (sl.height <= availH && isClearOfSiblings(this, head, txt, avail, availH, closeRect, candidate)) {
                                    probe = candidate
                                    break
                                }
                            }
                            // When no size in range clears the button, the vertical best is kept.
                            probe ?: verticalBest
                        }
                        // Size picked for the untransformed text; when nothing differs, plain autosizing is kept.
                        val finalSize = binarySearchTextSize(presets) { candidate ->
                            StaticLayoutFactory.buildLayout(
                                head,
                                head.text,
                                candidate.toFloat(),
                                avail
                            ).height <= availH + 1
                        }
                        // Null means the plain preset list already gives this size, so autosizing
                        // is left to the view.
                        val resolvedTarget = if (target == verticalBest && target == finalSize) null else target
                        // Applies the setting only when the chosen size changes, so repeated
                        // measures don't reset autosizing each time.
                        if (resolvedTarget != lastAppliedTextSize) {
                            lastAppliedTextSize = resolvedTarget
                            head.setAutoSizeTextTypeUniformWithPresetSizes(
                                if (resolvedTarget != null) intArrayOf(resolvedTarget) else presets,
                                TypedValue.COMPLEX_UNIT_PX
                            )
                        }
                    } else if (lastAppliedTextSize != null) {
                        lastAppliedTextSize = null
                        head.setAutoSizeTextTypeUniformWithPresetSizes(presets, TypedValue.COMPLEX_UNIT_PX)
                    }
                }
            }
        }
        // Move the links guideline so the link rows stay inside their parent.
        val guideline = linksFirstRowLine ?: return
        val probe = linksProbe ?: return
        val rows = linkRows ?: return
        val probeParent = probe.parent as? View ?: return
        val parentHeight = probeParent.measuredHeight
        if (parentHeight <= 0) {
            return
        }
        // When the rows fit, the guideline goes back to its inflated percent.
        val percent = if (linksFitBetween(probe, rows, parentHeight)) {
            getLinksPercent()
        } else {
            // Clamps the probe top to between 10dp and parentHeight − 6dp − rows, then converts
            // the probe centre back to a percent. E.g. height 400, percent 0.9, probe 40, rows 80
            // at density 1: top 340 is clamped to 314, giving (20 + 314) / 400 = 0.835.
            val top = getLinksPercent() * parentHeight.toFloat() - probe.measuredHeight / 2.0f
            val bottomLimit = (parentHeight - dpToPx(6.0f) - rows.measuredHeight).toFloat()
            val clampedTop = Math.max(dpToPx(10.0f).toFloat(), Math.min(top, bottomLimit))
            (probe.measuredHeight / 2.0f + clampedTop) / parentHeight.toFloat()
        }
        val guideParams = guideline.layoutParams as? ConstraintLayout.LayoutParams
        // Only a changed percent re-measures the probe's parent, at its current exact size, so the
        // new guideline takes effect in this same measure.
        if (guideParams?.guidePercent != percent) {
            guideline.setGuidelinePercent(percent)
            probeParent.measure(
                MeasureSpec.makeMeasureSpec(probeParent.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    companion object {
        /**
         * Views without LinearLayout params are left unchanged.
         */
        private fun setWeight(childView: View, weight: Float) {
            (childView.layoutParams as? LinearLayout.LayoutParams)?.apply { this.weight = weight }
        }
        private fun getWeight(childView: View): Float {
            return (childView.layoutParams as? LinearLayout.LayoutParams)?.weight ?: 0.0f
        }
        /**
         * E.g. a spacer with inflated weight 1 and current weight 1 can still give 0.85; the
         * result never drops below 0.
         */
        private fun getShrinkableHeight(
            container: SpecialOfferOriginalColumn,
            weights: FloatArray,
            index: Int
        ): Float {
            // Weight a child can still give up while keeping 15% of its inflated weight.
            return Math.max(0.0f, getWeight(container.getChildAt(index)) - weights[index] * 0.15f)
        }
        /**
         * Tests whether any line of the headline, drawn at the given size and centred, has ink
         * within 1dp of the close button.
         */
        private fun isClearOfSiblings(
            column: SpecialOfferOriginalColumn,
            headline: TextView,
            text: CharSequence,
            availWidth: Int,
            availHeight: Int,
            closeRect: Rect,
            size: Int
        ): Boolean {
            val aligned = StaticLayoutFactory.buildLayout(
                headline,
                text,
                size.toFloat(),
                availWidth,
                alignment = Layout.Alignment.ALIGN_CENTER
            )
            val slack = column.dpToPx(1.0f)
            // The headline top is found by adding the heights and vertical margins of the visible
            // children before it, starting from the top padding.
            var topAccumulator = column.paddingTop
            for (idx in 0 until column.indexOfChild(headline)) {
                val sibling = column.getChildAt(idx)
                if (sibling.visibility == View.GONE) continue
                val sibLp = sibling.layoutParams as ViewGroup.MarginLayoutParams
                topAccumulator += sibling.measuredHeight + sibLp.topMargin + sibLp.bottomMargin
            }
            val headTop = topAccumulator + (headline.layoutParams as ViewGroup.MarginLayoutParams).topMargin + headline.extendedPaddingTop
            // Vertical centring offset is half the unused height; e.g. 100px of space and a 60px
            // layout give 20.
            val slackSlice = if (aligned.height < availHeight) (availHeight - aligned.height) shr 1 else 0
            val tabEnd = headTop + slackSlice
            val headStart = column.paddingLeft + (headline.layoutParams as ViewGroup.MarginLayoutParams).leftMargin + headline.compoundPaddingLeft
            val drawTextSize = TextPaint(headline.paint).also { it.textSize = size.toFloat() }
            val lineRect = Rect()
            for (ln in 0 until aligned.lineCount) {
                // Trailing whitespace is trimmed so that spaces at a line break do not widen the
                // ink bounds.
                val chunk = text.subSequence(aligned.getLineStart(ln), aligned.getLineEnd(ln)).toString()
                val trimmed = chunk.trimEnd { it.isWhitespace() }
                if (trimmed.isEmpty()) continue
                // getTextBounds gives ink bounds relative to the baseline, so each line's baseline
                // and left edge are added to get column coordinates.
                drawTextSize.getTextBounds(trimmed, 0, trimmed.length, lineRect)
                val leftX = headStart + aligned.getLineLeft(ln)
                val topY = tabEnd + aligned.getLineBaseline(ln)
                // An overlap with the close rect, enlarged by 1dp on every side, on both axes
                // means the size is rejected.
                if (leftX + lineRect.right > closeRect.left - slack && leftX + lineRect.left < closeRect.right + slack &&
                    topY + lineRect.bottom > closeRect.top - slack && topY + lineRect.top < closeRect.bottom + slack
                ) {
                    return false
                }
            }
            return true
        }
        /**
         * Searches indexes 1..n−1 of an ascending size array for the last one the predicate
         * accepts, assuming it accepts a leading run. E.g. [10, 12, 14, 16] where sizes up to 14
         * fit: M = 2 passes, M = 3 fails, and 14 is returned. Index 0 is never tested.
         */
        private fun binarySearchTextSize(sizes: IntArray, predicate: (Int) -> Boolean): Int {
            var L = 1
            var H = sizes.size - 1
            while (L <= H) {
                val M = (L + H) / 2
                if (predicate(sizes[M])) {
                    L = M + 1
                } else {
                    H = M - 1
                }
            }
            // H ends on the last size accepted by the predicate; index 0 is the fallback.
            return sizes[H]
        }
    }
}
