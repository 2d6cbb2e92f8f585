/*
 * Runs one of two UI jobs, selected by index. Index 1 counts runs in a shared IntRef. When the
 * count reaches action and the fragment still has a return-to-top pending, it scrolls the
 * fragment's list to the top. Every other index rebuilds a practice card's page-dot tabs for a
 * list and moves its looping pager to the item at position action.
 */
package app.controls

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.sound.model.BelreniaDataItem
import timber.log.Timber
import adapters.PracticeCardViewHolder
import app.ui.animation.TabViewUpdater
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlin.jvm.internal.Ref

class DispatchRunnable : Runnable {
    /**
     * 1 selects the scroll counter in run; any other value selects the page dots.
     */
    val index: Int
    val subject: Any?
    val action: Int
    val subjectKey: Any?

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (index) {
            1 -> {
                val intRef = subject as Ref.IntRef
                val mixesExploreFragment = subjectKey as MixesExploreFragment
                // Every run increments the shared counter, but only the run that makes it equal
                // action can scroll. Clearing returnToTopPending stops a later match from
                // scrolling again. With action 3, the third run scrolls.
                if (++intRef.element == action && mixesExploreFragment.returnToTopPending) {
                    mixesExploreFragment.returnToTopPending = false
                    Timber.tag("MixesPageRows")
                    val mixesExploreFragmentViewBinding = mixesExploreFragment.viewBinding
                    if (mixesExploreFragmentViewBinding != null) {
                        (mixesExploreFragmentViewBinding.secondView as RecyclerView).scrollToPosition(0)
                    }
                }
            }
            else -> {
                val practiceCardViewHolder = subject as PracticeCardViewHolder
                val list = subjectKey as List<*>
                val anonymousCloudItemBinding = practiceCardViewHolder.binding
                (anonymousCloudItemBinding.tabLayout as TabLayout).removeAllTabs()
                // Reduces the pager's virtual position to a list index. For example, position 5002
                // with 3 items gives dot 1. An empty list gives 0 and builds no tabs.
                val currentItem = if (!list.isEmpty()) (anonymousCloudItemBinding.insightsCardPager as ViewPager2).currentItem % list.size else 0
                val tabLayout = anonymousCloudItemBinding.tabLayout as TabLayout
                for (i in 0..<list.size) {
                    val tab = tabLayout.newTab()
                    val view = LayoutInflater.from(anonymousCloudItemBinding.root.context).inflate(2131558448, null)
                    (view.findViewById<View>(R.id.page_dot_image) as ImageView).setImageResource(if (i == currentItem) R.drawable.page_selected_icon else R.drawable.page_unselected_icon)
                    tab.setCustomView(view)
                    tabLayout.addTab(tab)
                }
                // The listener is added after the tabs, so selecting the first added tab doesn't
                // reach it.
                tabLayout.addOnTabSelectedListener(TabViewUpdater(practiceCardViewHolder.adapter, practiceCardViewHolder))
                // All dot views share one wrap-content LayoutParams instance with 6 px side
                // margins.
                val layoutParams = LinearLayout.LayoutParams(-2, -2)
                layoutParams.setMargins(6, 0, 6, 0)
                val tabCount = tabLayout.tabCount
                for (i2 in 0..<tabCount) {
                    val tabAt = tabLayout.getTabAt(i2)
                    tabAt?.customView?.layoutParams = layoutParams
                }
                val size = list.size
                var realItemCount2 = 0
                // An empty list leaves the pager at position 0.
                if (size > 0) {
                    // Start near the middle of the looping pager, on the requested item.
                    val i3 = 5000 - 5000 % size
                    // For example, with size 3, 5000 % 3 is 2, so the base is 4998, a multiple of
                    // 3. Action 1 gives 4999, and 4999 % 3 is 1, the requested item.
                    realItemCount2 = i3 + action.coerceIn(0, size - 1)
                }
                (anonymousCloudItemBinding.insightsCardPager as ViewPager2).setCurrentItem(realItemCount2, false)
                // action must be a valid index of list here, since list[action] is read without
                // the clamping used for the pager.
                practiceCardViewHolder.bindPracticeButton(list[action] as BelreniaDataItem)
            }
        }
    }

    /**
     * Index 4 routes run to the page-dot branch.
     */
    constructor(practiceCardViewHolder: PracticeCardViewHolder?, list: List<*>?, action: Int) {
        this.index = 4
        this.subject = practiceCardViewHolder
        this.subjectKey = list
        this.action = action
    }

    constructor(action: Int, index: Int, subject: Any?, subjectKey: Any?) {
        this.index = index
        this.subject = subject
        this.action = action
        this.subjectKey = subjectKey
    }
}
