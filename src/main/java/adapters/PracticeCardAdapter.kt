/*
 * An adapter that always shows a single practice card, whose holder contains an inner looping
 * pager of items. Binding hands the items list to the card's InsightCardAdapter, while a bind
 * carrying the start_practice_button payload only refreshes the action button for the page in
 * view. The holder is built by inflating the practice_card layout and looking up each required
 * child by ID, failing with the name of the first one missing. Replacing items does not resubmit
 * anything; the card must be rebound before the inner adapter gets the new list.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import app.controls.DispatchRunnable
import databinding.PracticeCardBinding
import app.ui.callbacks.ExploreBelreniaInflater
import app.sound.model.BelreniaDataItem
import androidx.core.math.MathUtils
import com.project.rbxproject.R

class PracticeCardAdapter(
    val columns: Int,
    val itemBinding: (ViewBinding, BelreniaDataItem, Int, ViewGroup) -> Unit,
    val onStartPracticeClick: (BelreniaDataItem, Boolean) -> Unit,
    val isProUser: () -> Boolean,
    val lockedPracticeButtonText: (Context) -> CharSequence
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Fixed layout factory for the inner pages; PracticeCardViewHolder passes it to
     * InsightCardAdapter.
     */
    val itemInflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding = ExploreBelreniaInflater
    /**
     * Also read by InsightPageChangeListener and the payload bind, which index it by page position
     * modulo its size; both check that it is non-empty first.
     */
    var items: List<BelreniaDataItem> = listOf()

    fun bindHolder(h: PracticeCardViewHolder) {
        items.size
        h.let { holder ->
            when {
                // An empty list is still submitted so the inner adapter drops to 0 pages; this
                // uses the overload without a caller callback.
                items.isEmpty() -> holder.cards.submitList(items)
                else -> holder.cards.let { cards ->
                    val insideStartIndex = MathUtils.clamp(columns, 0, items.size - 1)
                    // Passed as the commit callback, which belrenia mode requires to be a
                    // DispatchRunnable.
                    cards.submitList(items, DispatchRunnable(holder, items, insideStartIndex))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // One card only; all paging by item happens inside it.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as PracticeCardViewHolder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        (holder as PracticeCardViewHolder).let { h ->
            when {
                // A targeted update: only the action button is rebound for the page now showing,
                // leaving the submitted list and pager position untouched.
                payloads.contains("start_practice_button") -> {
                    val a = h.adapter
                    when {
                        a.items.isEmpty() -> Unit
                        else -> a.run {
                            // Same folding as on page selection: currentItem 9 with 4 items binds
                            // item 1.
                            val posInCycle = (h.binding.insightsCardPager as ViewPager2).currentItem % items.size
                            h.bindPracticeButton(items[posInCycle])
                        }
                    }
                }

                else -> bindHolder(h)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.practice_card, parent, false)
        // missingId is advanced before each lookup, so when a lookup fails it still names that
        // view for the exception below.
        var missingId = R.id.background_image
        val backgroundImage = ViewBindings.findChildViewById<ImageView>(root, R.id.background_image)
        if (backgroundImage != null) {
            missingId = R.id.left_button
            val leftArrow = ViewBindings.findChildViewById<ImageView>(root, R.id.left_button)
            if (leftArrow != null) {
                missingId = R.id.left_button_arrow
                val leftArrowHeader = ViewBindings.findChildViewById<ImageView>(root, R.id.left_button_arrow)
                if (leftArrowHeader != null) {
                    missingId = R.id.right_button
                    val rightArrow = ViewBindings.findChildViewById<ImageView>(root, R.id.right_button)
                    if (rightArrow != null) {
                        missingId = R.id.right_button_arrow
                        val rightArrowHeader = ViewBindings.findChildViewById<ImageView>(root, R.id.right_button_arrow)
                        if (rightArrowHeader != null) {
                            missingId = R.id.action_button
                            val actionButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.action_button)
                            if (actionButton != null) {
                                missingId = R.id.tabLayout
                                val tabLayout = ViewBindings.findChildViewById<TabLayout>(root, R.id.tabLayout)
                                if (tabLayout != null) {
                                    missingId = R.id.insight_header
                                    val header = ViewBindings.findChildViewById<TextView>(root, R.id.insight_header)
                                    if (header != null) {
                                        missingId = R.id.insights_card_pager
                                        val cardPager = ViewBindings.findChildViewById<ViewPager2>(root, R.id.insights_card_pager)
                                        if (cardPager != null) {
                                            return PracticeCardViewHolder(
                                                this,
                                                PracticeCardBinding(root as ConstraintLayout, backgroundImage, leftArrow, leftArrowHeader, rightArrow, rightArrowHeader, actionButton, tabLayout, cardPager)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that ID.
        val missingName = root.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + missingName)
    }
}
