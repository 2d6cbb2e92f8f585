package com.project.rbxproject.premium

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.analytics.PlanPeriod

/**
 * The scrolling list of plans on the manage-premium screen (PremiumPlanBinding casts its plan list to this type).
 * Written from its callers; app.audio.LayoutChangeListener (not built) also calls an onChildLayoutChanged that
 * nothing built reaches, so it is not written here.
 */
class SelectedPlanScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {
    /** The plan the screen has selected (ManagePremiumActivityFragment.setSelectedPlan). */
    var plan: PlanPeriod = PlanPeriod.YEARLY
        private set

    fun setSelectedPlan(plan: PlanPeriod) {
        this.plan = plan
    }
}
