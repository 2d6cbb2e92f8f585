package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * A carousel that, when its height is not fixed by the parent, makes itself as tall as its
 * tallest card.
 *
 * Every card is created, bound and measured once to learn that height, which is then kept until
 * the adapter or its data changes.
 */
class InsightCarouselRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    /**
     * The tallest card's height including its margins, cached so it is only worked out once;
     * `-1` means measure the cards again on the next measure pass.
     */
    private var measuredCarouselHeight: Int = -1

    /**
     * Set when the empty state was reported, so it is logged once rather than once per pass.
     */
    private var emptyWarningLogged: Boolean = false

    /**
     * Clears the measured height whenever the dataset changes, since it is only valid for the
     * cards it measured.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            measuredCarouselHeight = -1
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            measuredCarouselHeight = -1
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            measuredCarouselHeight = -1
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            measuredCarouselHeight = -1
        }
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        val previous = getAdapter()
        // Unregistering keeps a replaced adapter from clearing this view's cached height.
        previous?.unregisterAdapterDataObserver(dataObserver)

        super.setAdapter(adapter)

        measuredCarouselHeight = -1
        adapter?.registerAdapterDataObserver(dataObserver)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Runs first so measuredWidth is set for the setMeasuredDimension call below.
        super.onMeasure(widthSpec, heightSpec)
        // A height fixed by the parent is kept as it is.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) return

        @Suppress("UNCHECKED_CAST")
        val belreniaAdapter = getAdapter() as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return

        // An empty carousel collapses to zero height; this is only reported, once per empty spell.
        if (belreniaAdapter.itemCount == 0) {
            if (!emptyWarningLogged) {
                emptyWarningLogged = true
                Log.w(
                    "INSIGHTS_DEBUG",
                    "carousel measured EMPTY (itemCount=0) -> row collapses to 0 height. " +
                            "If the Insights title is visible above, this IS the title-without-cards bug.",
                )
            }
            return
        }
        // Re-arms the warning once the carousel has cards again.
        emptyWarningLogged = false

        if (measuredCarouselHeight < 0) {
            var tallestCard = 0
            for (position in 0 until belreniaAdapter.itemCount) {
                // Each throwaway holder is created and bound without being attached, once per card
                // whenever the cache is cleared.
                val viewHolder = belreniaAdapter.createViewHolder(this, belreniaAdapter.getItemViewType(position))
                belreniaAdapter.bindViewHolder(viewHolder, position)

                val card = viewHolder.itemView
                // A card without margin params gets wrap-content ones, so the width spec below has
                // values to use.
                val marginParams = card.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).also {
                        card.layoutParams = it
                    }

                // The width is limited as the carousel would limit it; the height is unspecified
                // so the card reports its natural height.
                card.measure(
                    ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        paddingLeft + paddingRight + marginParams.leftMargin +
                                marginParams.rightMargin,
                        marginParams.width,
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )

                tallestCard =
                    max(tallestCard, card.measuredHeight + marginParams.topMargin + marginParams.bottomMargin)
            }
            measuredCarouselHeight = tallestCard
        }

        // If every card measured 0 tall, the height from super.onMeasure stays.
        if (measuredCarouselHeight > 0) {
            // A 120 px card with 8 px top and bottom margins and 4 px top and bottom padding gives
            // 144 px.
            setMeasuredDimension(measuredWidth, measuredCarouselHeight + paddingTop + paddingBottom)
        }
    }
}
