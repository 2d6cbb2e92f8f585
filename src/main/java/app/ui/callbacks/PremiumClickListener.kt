/*
 * Routes taps on the premium screen by id: two purchase buttons, three plan choices and four FAQ
 * rows. Purchase taps first check network availability and show a no-internet toast instead of
 * purchasing when offline. Plan taps set selectedPlan before calling trackPlanSelected and the
 * select method, so anything those calls read from selectedPlan already holds the new plan. FAQ
 * taps animate on the tapped view's grandparent and leave at most one row visible.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import app.analytics.PlanPeriod
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.PremiumFragment

public class PremiumClickListener(
    private val fragment: PremiumFragment,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                val ctx = fragment.requireContext()
                // When offline, no purchase starts and isTopButton keeps its previous value.
                if (!PremiumFragment.isNetworkAvailable(ctx)) {
                    val act = fragment.requireActivity() as? MainActivity
                    act?.showToast(fragment.getString(R.string.common_no_internet), 2000L)
                } else {
                    // The flag is set before onPurchaseClicked so the purchase event reads it. Ids
                    // 0 and 1 differ only in this value.
                    fragment.isTopButton = true
                    fragment.onPurchaseClicked()
                }
            }
            1 -> {
                val ctx = fragment.requireContext()
                if (!PremiumFragment.isNetworkAvailable(ctx)) {
                    val act = fragment.requireActivity() as? MainActivity
                    act?.showToast(fragment.getString(R.string.common_no_internet), 2000L)
                } else {
                    fragment.isTopButton = false
                    fragment.onPurchaseClicked()
                }
            }
            2 -> {
                // Ids 2, 3 and 4 share one shape; only the PlanPeriod value and the select method
                // differ.
                fragment.selectedPlan = PlanPeriod.MONTHLY
                fragment.trackPlanSelected()
                fragment.selectMonthlyPlan()
            }
            3 -> {
                fragment.selectedPlan = PlanPeriod.YEARLY
                fragment.trackPlanSelected()
                fragment.selectYearlyPlan()
            }
            4 -> {
                fragment.selectedPlan = PlanPeriod.LIFETIME
                fragment.trackPlanSelected()
                fragment.selectLifetimePlan()
            }
            // Rows 5..8: toggle the tapped row and collapse the other three.
            5 -> {
                // The tapped view's grandparent is the transition root. If it is not a ViewGroup,
                // the tap changes nothing.
                val parent = view.getParent().getParent() as? ViewGroup
                if (parent != null) {
                    // This must run before the visibility changes so the start state is captured
                    // and the row changes animate. A null transition uses the default one.
                    TransitionManager.beginDelayedTransition(parent, null)
                    val b = fragment.binding
                    val cardRow = b?.faqQuestionsLayout?.rowOne
                    // Example: rowOne at GONE becomes VISIBLE, and at VISIBLE or INVISIBLE it
                    // becomes GONE. With a null binding the toggle and the collapses below are all
                    // skipped.
                    cardRow?.visibility = if (cardRow?.visibility == View.GONE) View.VISIBLE else View.GONE
                    // The other three rows are forced to GONE, so after this tap at most one FAQ
                    // row is showing.
                    fragment.binding?.faqQuestionsLayout?.rowTwo?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowThree?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowFour?.visibility = View.GONE
                }
            }
            6 -> {
                val parent = view.getParent().getParent() as? ViewGroup
                if (parent != null) {
                    TransitionManager.beginDelayedTransition(parent, null)
                    val b = fragment.binding
                    val cardRow = b?.faqQuestionsLayout?.rowTwo
                    cardRow?.visibility = if (cardRow?.visibility == View.GONE) View.VISIBLE else View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowOne?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowThree?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowFour?.visibility = View.GONE
                }
            }
            7 -> {
                val parent = view.getParent().getParent() as? ViewGroup
                if (parent != null) {
                    TransitionManager.beginDelayedTransition(parent, null)
                    val b = fragment.binding
                    val cardRow = b?.faqQuestionsLayout?.rowThree
                    cardRow?.visibility = if (cardRow?.visibility == View.GONE) View.VISIBLE else View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowTwo?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowOne?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowFour?.visibility = View.GONE
                }
            }
            else -> {
                // Id 8 and every id outside 0..7 toggle rowFour.
                val parent = view.getParent().getParent() as? ViewGroup
                if (parent != null) {
                    TransitionManager.beginDelayedTransition(parent, null)
                    val b = fragment.binding
                    val cardRow = b?.faqQuestionsLayout?.rowFour
                    cardRow?.visibility = if (cardRow?.visibility == View.GONE) View.VISIBLE else View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowTwo?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowThree?.visibility = View.GONE
                    fragment.binding?.faqQuestionsLayout?.rowOne?.visibility = View.GONE
                }
            }
        }
    }
}
