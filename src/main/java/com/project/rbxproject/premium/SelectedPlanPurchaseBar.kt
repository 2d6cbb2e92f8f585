/*
 * Shows the button text and billing disclosure for the selected plan, using wording the host
 * supplies per plan. Both setPlans and the selectedPlan setter go through updatePrices, so they
 * may be called in either order, and text appears once the selected plan has wording.
 */
package com.project.rbxproject.premium

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.PlanPeriod
import app.premium.PurchaseBarWording
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R

/**
 * Owns bottom-bar wording because CTA copy and disclosure change with the selected plan. The host
 * only supplies the wording model.
 */
class SelectedPlanPurchaseBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {

    /**
     * All three stay null until setPlans runs, and lifetime may stay null after it.
     */
    private var monthlyPlan: PurchaseBarWording? = null
    private var yearlyPlan: PurchaseBarWording? = null
    private var lifetimePlan: PurchaseBarWording? = null

    var selectedPlan: PlanPeriod = PlanPeriod.YEARLY
        set(value) {
            field = value
            updatePrices()
        }

    fun setPlans(
        monthly: PurchaseBarWording,
        yearly: PurchaseBarWording,
        lifetime: PurchaseBarWording?
    ) {
        monthlyPlan = monthly
        yearlyPlan = yearly
        lifetimePlan = lifetime
        updatePrices()
    }

    private fun updatePrices() {
        val plan = when (selectedPlan) {
            PlanPeriod.MONTHLY -> monthlyPlan
            PlanPeriod.YEARLY -> yearlyPlan
            PlanPeriod.LIFETIME -> lifetimePlan
        } ?: return
        // Children are looked up by id on each update, and a missing view is skipped through the
        // safe call.
        findViewById<MaterialButton>(R.id.continueButton)?.text = plan.buttonText
        findViewById<TextView>(R.id.footerView)?.text = plan.billingDisclosure
    }
}
