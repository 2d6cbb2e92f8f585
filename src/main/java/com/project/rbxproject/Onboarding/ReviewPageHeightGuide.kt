/*
 * Measures itself to the height of the tallest review card at the width it is given. On each
 * measure pass it compares the width with the one cached last time. Only a changed width, or a
 * newly assigned reviews list (which clears that cache), causes the work to run again. That work
 * inflates a throwaway card, fills it with each review in turn and measures it. Auto-sizing on the
 * review text is switched off and the text is pinned at its auto-size maximum, so the height found
 * is the largest the card could need.
 */
package com.project.rbxproject.Onboarding

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.onboarding2.ReviewObject
import androidx.core.widget.TextViewCompat as AutoSizeTextCompat
import androidx.core.widget.AutoSizeableTextView as AutoSizeTextView
import com.project.rbxproject.R

/**
 * View that measures to the height of the tallest review card at the current width.
 */
class ReviewPageHeightGuide(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    /**
     * Assigning a list invalidates the cached height: setting lastMeasuredWidth to -1 forces the
     * next onMeasure to redo the card measurement even when the width has not changed.
     */
    var reviews: List<ReviewObject> = emptyList()
        set(value) {
            field = value
            lastMeasuredWidth = -1
            requestLayout()
        }

    /**
     * -1 means no width has been measured yet; a size taken from a MeasureSpec is 0 or more, so it
     * never matches.
     */
    private var lastMeasuredWidth = -1
    /**
     * Cached result of the last card measurement, reused for as long as the width stays the same.
     */
    private var measuredHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (width != lastMeasuredWidth) {
            lastMeasuredWidth = width
            measuredHeight = if (width <= 0 || reviews.isEmpty()) {
                0
            } else {
                // Inflating against a detached FrameLayout with attachToRoot false gives the card
                // layout params without adding it to any parent; a fresh card is built each time
                // the width changes.
                val card = LayoutInflater.from(context)
                    .inflate(R.layout.review_item, FrameLayout(context), false)
                val nameView = card.findViewById<TextView>(R.id.user_name)!!
                val reviewView = card.findViewById<TextView>(R.id.user_review)!!

                // Read before auto-sizing is turned off; it stays -1 when neither route applies,
                // which leaves the layout's own text size in place below.
                val originalMaxTextSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    AutoSizeTextCompat.getAutoSizeMaxTextSize(reviewView).toFloat()
                } else if (reviewView is AutoSizeTextView) {
                    (reviewView as AutoSizeTextView).getAutoSizeMaxTextSize().toFloat()
                } else {
                    -1f
                }

                // Turn auto-sizing off and measure with the largest auto-size text size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    AutoSizeTextCompat.setAutoSizeTextTypeWithDefaults(reviewView, 0)
                } else if (reviewView is AutoSizeTextView) {
                    (reviewView as AutoSizeTextView).setAutoSizeTextTypeWithDefaults(0) // no auto-sizing
                }
                // Measuring at the largest text size gives the worst case: a long review that
                // auto-sizing would shrink still counts at full size.
                if (originalMaxTextSize > 0f) {
                    reviewView.setTextSize(0, originalMaxTextSize)
                }

                var maxHeight = 0
                for (review in reviews) {
                    nameView.text = review.name
                    reviewView.text = review.review
                    // Exact width with unspecified height yields the card's natural height for
                    // this name and review text.
                    card.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    )
                    if (card.measuredHeight > maxHeight) maxHeight = card.measuredHeight
                }
                maxHeight
            }
        }
        // The height is 0 when the width is 0 or the list is empty.
        setMeasuredDimension(width, measuredHeight)
    }
}
