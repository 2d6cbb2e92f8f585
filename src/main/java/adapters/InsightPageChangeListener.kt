/*
 * Reacts to ViewPager2 page changes in one of two modes chosen by the constructor. In practice
 * mode, each selected page is folded onto the practice adapter's items, and the card's tab dots,
 * background image, arrows and start button are updated for that item. In default mode, scrolling
 * applies a PageTransformer held in holder to every child of the stored LinearLayoutManager,
 * passing each child's offset from the scroll point.
 */
package adapters

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import com.project.rbxproject.R

class InsightPageChangeListener : ViewPager2.OnPageChangeCallback {
    val mode: Int
    val target: Any
    /**
     * In practice mode this is the card holder; in default mode it is read as a
     * ViewPager2.PageTransformer, and scrolling does nothing while it is null.
     */
    var holder: Any? = null

    constructor(target: PracticeCardAdapter, holder: PracticeCardViewHolder) {
        this.mode = MODE_PRACTICE
        this.target = target
        this.holder = holder
    }

    constructor(viewPager: LinearLayoutManager) {
        this.mode = MODE_DEFAULT
        this.target = viewPager
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        when (mode) {
            MODE_PRACTICE -> {}
            MODE_DEFAULT -> {
                if (holder != null) {
                    val sign = -offset
                    val viewPager: RecyclerView.LayoutManager = target as LinearLayoutManager
                    for (index in 0 until viewPager.childCount) {
                        val view = viewPager.getChildAt(index)
                        // Fails with the index and child count rather than handing a null view to
                        // the transformer.
                        if (view == null) {
                            throw IllegalStateException(
                                String.format(
                                    Locale.US,
                                    "LayoutManager returned a null child at pos %d/%d while transforming pages",
                                    *arrayOf<Any>(Integer.valueOf(index), Integer.valueOf(viewPager.childCount))
                                )
                            )
                        }
                        // Offset of this child from the scroll point: a child at position 4 while
                        // position 3 is 25% scrolled gets 4 - 3 - 0.25 = 0.75.
                        val difference = viewPager.getPosition(view) - position + sign
                        (holder as ViewPager2.PageTransformer).transformPage(view, difference)
                    }
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (mode) {
            MODE_PRACTICE -> {
                val practiceCardAdapter = target as PracticeCardAdapter?
                if (!practiceCardAdapter!!.items.isEmpty()) {
                    // The inner pager loops over a large count, so the page is reduced to an item
                    // index: with 4 items, page 9 is item 1.
                    val realPosition = position % practiceCardAdapter!!.items.size
                    (holder as PracticeCardViewHolder).let { holder ->
                        val b = holder.binding
                        val numberOfPages = (b.tabLayout as TabLayout).tabCount

                        // update page number with image for page in view
                        for (i in 0..<numberOfPages) {
                            val tab = (b.tabLayout as TabLayout).getTabAt(i)
                            val customView = tab?.customView
                            val imageView = customView?.findViewById<ImageView>(R.id.page_dot_image)

                            if (i == realPosition) {
                                imageView?.setImageResource(R.drawable.page_selected_icon)
                            } else {
                                imageView?.setImageResource(R.drawable.page_unselected_icon)
                            }
                        }
                        val item = practiceCardAdapter.items[realPosition]
                        val fadeOutAnimation =
                            ObjectAnimator.ofFloat(b.backgroundImage, "alpha", 1.0f, 0.0f)
                        val fadeInAnimation =
                            ObjectAnimator.ofFloat(b.backgroundImage, "alpha", 0.0f, 1.0f)

                        fadeOutAnimation.duration = 300
                        fadeInAnimation.duration = 300

                        // The image is swapped when the 300 ms fade-out ends and the fade-in runs
                        // after that, so the background changes while invisible.
                        fadeOutAnimation.addListener(ImageSwapAnimatorListener(holder, item, fadeInAnimation))
                        fadeOutAnimation.start()
                        // Both arrows are shown on every selection, whatever the page index.
                        b.leftButton.visibility = View.VISIBLE
                        b.leftButtonArrow.visibility = View.VISIBLE
                        b.rightButton.visibility = View.VISIBLE
                        b.rightButtonArrow.visibility = View.VISIBLE

                        // Rebinds the start button so its text, icon and lock state match the item
                        // now in view.
                        holder.bindPracticeButton(practiceCardAdapter.items[realPosition])
                    }
                }
            }

            MODE_DEFAULT -> {}
        }
    }

    companion object {
        private const val MODE_PRACTICE: Int = 0
        private const val MODE_DEFAULT: Int = 1
    }

    private fun updatePageNumber(i: Int) {

    }

    private fun updateArrows(i: Int) {

    }
}
