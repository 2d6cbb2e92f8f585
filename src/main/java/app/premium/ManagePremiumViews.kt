package app.premium

import android.widget.TextView
import app.repository.SubscriptionRepository2
import app.sound.model.SubscriptionInfo
import app.ui.binding.MultiVariantBinding
import app.ui.binding.OnboardingBinding
import app.ui.binding.PremiumPlanBinding
import app.ui.binding.ProfileCardsBinding
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.project.rbxproject.premium.SelectedPlanScrollView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

// The manage-premium screen's views (layout manage_premium, PremiumPlanBinding's premium-plan kind) by the names
// ManagePremiumActivityFragment, ManagePremiumClickListener and PremiumStateCollector read them under.
val PremiumPlanBinding.planPicker get() = gridMainLayout as OnboardingBinding
val PremiumPlanBinding.monthlyPlanCard get() = h1Layout as ProfileCardsBinding
val PremiumPlanBinding.yearlyPlanCard get() = h2Layout as ProfileCardsBinding
val PremiumPlanBinding.promoPanel get() = freeTrialLayout as MultiVariantBinding
val PremiumPlanBinding.scrollView get() = menuIdsView as SelectedPlanScrollView
val PremiumPlanBinding.primaryButton get() = getPremiumButton as MaterialButton
val PremiumPlanBinding.priceView get() = textView2 as TextView
val PremiumPlanBinding.retryButton get() = refreshNamesButton as MaterialButton
val PremiumPlanBinding.detailView get() = textLoading as TextView

// The purchase bar's own button and disclosure line (SelectedPlanPurchaseBar words them for the selected plan).
val PremiumPlanBinding.continueButton: MaterialButton get() = purchaseBar.findViewById(R.id.continueButton)!!
val PremiumPlanBinding.footerView: TextView get() = purchaseBar.findViewById(R.id.footerView)!!

val OnboardingBinding.pagerView get() = seventhView as TextView

// A plan card's save line and the two base prices under its monthly and yearly prices.
val ProfileCardsBinding.footerText get() = extraText
val ProfileCardsBinding.labelText get() = middleSubtitleText
val ProfileCardsBinding.statusText get() = bottomSubtitleText

/** The prices as one SubscriptionInfo, as the offerings fill it (the special offer counts when it has a free trial). */
val SubscriptionRepository2.priceInfoFlow: Flow<SubscriptionInfo?>
    get() = combine(monthlyPrice, yearlyPrice, specialOfferPrice, lifetimePrice, combine(hasTrial, specialOfferHasTrial, currency, ::Triple)) { monthly, yearly, offer, lifetime, (trial, offerTrial, code) ->
        SubscriptionInfo(monthly, yearly, offer, lifetime, trial, offerTrial, code, offering.value?.availablePackages ?: emptyList())
    }
