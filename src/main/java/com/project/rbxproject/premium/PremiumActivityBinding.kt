package com.project.rbxproject.premium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R

/** The paywall's views (layout premium_activity), as PremiumActivityFragment and its collectors read them. */
class PremiumActivityBinding(private val rootView: LinearLayout) : ViewBinding {
    /** One copy of the plan options (layout premium_plan_cards); the paywall shows two. */
    class PlanCards(root: View) {
        val valueText: TextView = root.findViewById(R.id.planMonthlyValueText)!!
        val hintText: TextView = root.findViewById(R.id.planYearlyHintText)!!
        val cardTop: MaterialCardView = root.findViewById(R.id.planLifetimeCardTop)!!
        val subtitleText: TextView = root.findViewById(R.id.planLifetimeSubtitleText)!!
        val footerNote: TextView = root.findViewById(R.id.planFooterNote)!!
    }

    /** The four questions and their answers; a question's tap opens its answer row. */
    class PromoPanel(val root: LinearLayout) {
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
    val recyclerView: RecyclerView = rootView.findViewById(R.id.paywallRecyclerView)!!
    val monthlyPlanCard = PlanCards(rootView.findViewById(R.id.paywallPlanCardsTop)!!)
    val yearlyPlanCard = PlanCards(rootView.findViewById(R.id.paywallPlanCardsBottom)!!)
    val promoPanel = PromoPanel(rootView.findViewById(R.id.paywallPromoPanel)!!)
    val progressBar: ProgressBar = rootView.findViewById(R.id.paywallProgressBar)!!
    val detailView: TextView = rootView.findViewById(R.id.paywallDetailView)!!
    val purchaseBar: SelectedPlanPurchaseBar = rootView.findViewById(R.id.paywallPurchaseBar)!!
    val continueButton: MaterialButton = rootView.findViewById(R.id.continueButton)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): PremiumActivityBinding =
            PremiumActivityBinding(inflater.inflate(R.layout.premium_activity, parent, false) as LinearLayout)
    }
}
