/*
 * Wraps the inflated paywall LinearLayout and looks up every exposed view once, at construction;
 * each !! throws a NullPointerException if its ID is missing. The plan card copies go through
 * ProfileCardsBinding's two bind variants. The question panel goes through PromoPanel, which finds
 * its eight text views under its own root. inflate never attaches the view to the parent.
 */
package com.project.rbxproject.premium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.ProfileCardsBinding
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R

/** The paywall's views (layout premium_activity), as PremiumActivityFragment and its collectors read them. */
class PremiumActivityBinding(private val rootView: LinearLayout) : ViewBinding {
    /** The four questions and their answers; a question's tap opens its answer row. */
    class PromoPanel(val root: LinearLayout) {
        /**
         * Each lookup runs under the panel root, so these IDs must sit inside paywallPromoPanel.
         */
        val questionOne: TextView = root.findViewById(R.id.paywallQuestionOne)!!
        val questionTwo: TextView = root.findViewById(R.id.paywallQuestionTwo)!!
        val questionThree: TextView = root.findViewById(R.id.paywallQuestionThree)!!
        val questionFour: TextView = root.findViewById(R.id.paywallQuestionFour)!!
        val rowOne: TextView = root.findViewById(R.id.paywallRowOne)!!
        val rowTwo: TextView = root.findViewById(R.id.paywallRowTwo)!!
        val rowThree: TextView = root.findViewById(R.id.paywallRowThree)!!
        val rowFour: TextView = root.findViewById(R.id.paywallRowFour)!!
    }

    val exitButton: View = rootView.findViewById(R.id.paywallExitButton)!!
    /**
     * Typed properties make Kotlin cast findViewById's result here, so a layout element of another
     * class throws ClassCastException at construction.
     */
    val recyclerView: RecyclerView = rootView.findViewById(R.id.paywallRecyclerView)!!
    /** The two copies of the plan cards (layouts premium_tab_plan_cards and premium_tab_plan_cards2), as on the premium tab. */
    val monthlyPlanCard = ProfileCardsBinding.bindFirstVariant(rootView.findViewById(R.id.paywallPlanCardsTop)!!)
    val yearlyPlanCard = ProfileCardsBinding.bindSecondVariant(rootView.findViewById(R.id.paywallPlanCardsBottom)!!)
    val promoPanel = PromoPanel(rootView.findViewById(R.id.paywallPromoPanel)!!)
    val progressBar: ProgressBar = rootView.findViewById(R.id.paywallProgressBar)!!
    val detailView: TextView = rootView.findViewById(R.id.paywallDetailView)!!
    val purchaseBar: SelectedPlanPurchaseBar = rootView.findViewById(R.id.paywallPurchaseBar)!!
    val continueButton: MaterialButton = rootView.findViewById(R.id.continueButton)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Passing false leaves attaching to the caller, as the fragment does by returning the root
         * from onCreateView; parent may be null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): PremiumActivityBinding =
            PremiumActivityBinding(inflater.inflate(R.layout.premium_activity, parent, false) as LinearLayout)
    }
}
