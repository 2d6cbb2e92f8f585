/*
 * Moves the practice card's pager one page back when action is 0 and one page forward for any
 * other value, with a smooth scroll.
 */
package adapters

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class PageArrowClickListener(
    val owner: PracticeCardViewHolder,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val viewPager: ViewPager2 = owner.binding.insightsCardPager as ViewPager2
                viewPager.setCurrentItem(viewPager.currentItem - 1, true)
            }

            else -> {
                val viewPager2: ViewPager2 = owner.binding.insightsCardPager as ViewPager2
                viewPager2.setCurrentItem(viewPager2.currentItem + 1, true)
            }
        }
    }
}
