/*
 * Holds one practice card: it creates the inner looping InsightCardAdapter, attaches it to the
 * card's pager with a page listener and arrow handlers, and binds the start button for an item.
 */
package adapters

import androidx.appcompat.content.res.AppCompatResources
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import databinding.PracticeCardBinding
import app.sound.model.BelreniaDataItem
import com.project.rbxproject.R

class PracticeCardViewHolder(
    val adapter: PracticeCardAdapter,
    val binding: PracticeCardBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inner pager adapter in belrenia mode, using the card root as wrapper and the outer
     * adapter's bind and inflate functions.
     */
    val cards = InsightCardAdapter(binding.root, adapter.itemBinding, adapter.itemInflater)

    /**
     * Runs once per holder, so later rebinds reuse the same inner adapter and listeners.
     */
    init {
        (binding.insightsCardPager as ViewPager2).let { viewPager ->
            viewPager.setAdapter(cards)

            // update real position
            viewPager.registerOnPageChangeCallback(InsightPageChangeListener(adapter, this))

            // move to the previous or next page on arrow click
            (binding.leftButton as ImageView).setOnClickListener(PageArrowClickListener(this, 0))
            (binding.rightButton as ImageView).setOnClickListener(PageArrowClickListener(this, 1))
        }
    }

    fun bindPracticeButton(item: BelreniaDataItem) {
        // Locked only when the user isn't pro and the item is locked; pro users get the start
        // label and play icon for every item.
        val isLocked = !(adapter.isProUser.invoke()) && item.isLocked

        val root = binding.root

        (binding.actionButton as MaterialButton).let {
            it.text = if (isLocked) adapter.lockedPracticeButtonText.invoke(root.context) else root.context.getString(R.string.start)
            it.icon = if (isLocked) null else AppCompatResources.getDrawable(root.context, R.drawable.icon_play)
            // The listener keeps the lock state computed here, so a change in pro status needs
            // another bindPracticeButton call.
            it.setOnClickListener(StartPracticeClickListener(adapter, item, isLocked))
        }
    }
}
