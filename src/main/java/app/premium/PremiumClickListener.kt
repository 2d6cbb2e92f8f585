package app.premium

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import app.analytics.PlanPeriod
import app.home.model.ArmedSource
import app.home.model.TermsState
import app.repository.SubscriptionRepository
import androidx.transition.TransitionManager as ViewGroupUtil
import app.callbacks2.MultiFunction
import purchase.PackageMatcher
import com.bumptech.glide.d_2
import com.bumptech.glide.getVariantId
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.PremiumActivityFragment

/**
 * One listener class serves every clickable control on the premium screen. The action code given
 * at construction picks the branch in onClick: 0 starts a purchase, 1 leaves the screen, 2 to 5
 * each toggle one promo row, 6 and 7 select monthly and yearly, and any other value selects
 * lifetime.
 */
class PremiumClickListener(val fragment: PremiumActivityFragment, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Connectivity is checked first so a purchase is never started offline; with no
                // active network, activeNetwork is null and isConnected falls to false through the
                // null-safe chain.
                val connectivityManager = fragment.requireActivity().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
                // 12 = NET_CAPABILITY_INTERNET
                val isConnected = networkCapabilities?.hasCapability(12) ?: false

                // An offline tap only shows a toast, and only when the host activity is a
                // MainActivity; with any other host the tap does nothing visible.
                if (!isConnected) {
                    val mainActivity = fragment.activity as? MainActivity
                    mainActivity?.let {
                        MainActivity.showToast(it, fragment.getString(R.string.premium_check_internet_connection), 2000L, 4)
                    }
                } else {
                    val mainActivity = fragment.activity as? MainActivity
                    // When the host is a MainActivity its selectedSoundIds replace the fragment's
                    // featureList; if the cast fails the current featureList is kept, so the write
                    // back on the next line changes nothing.
                    val packages = mainActivity?.selectedSoundIds ?: fragment.featureList
                    fragment.featureList = packages

                    if (fragment.featureList.isNotEmpty()) {
                        // findPackage looks in featureList for the package matching selectedPlan;
                        // a null result means the offering has no package for that period, and the
                        // flow stops with an error instead of purchasing.
                        val feetuerListByPeriod = PackageMatcher.findPackage(
                            fragment.selectedPlan,
                            fragment.featureList,
                            MultiFunction(26)
                        )
                        
                        if (feetuerListByPeriod == null) {
                            // This label feeds only the error message; the tracked package_type
                            // further down uses its own mapping, which says "yearly" rather than
                            // "annual".
                            val plan = when (fragment.selectedPlan) {
                                PlanPeriod.MONTHLY -> "monthly"
                                PlanPeriod.YEARLY -> "annual"
                                PlanPeriod.LIFETIME -> "lifetime"
                            }
                            fragment.showPurchaseError("No $plan package in the offering, premium activity fragment")
                        } else {
                            // Stored on the fragment before the analytics run, because the event
                            // builder below reads selectedPackage back from the fragment, not from
                            // the local value.
                            fragment.selectedPackage = feetuerListByPeriod
                            val paywallCopy = fragment.paywallCopy
                            val ctaCopy = fragment.ctaCopy
                            
                            // The cast requires the fragment's repository to be a
                            // SubscriptionRepository, otherwise a ClassCastException is thrown
                            // here; the five values below are read once, as a snapshot of their
                            // current state.
                            val subscriptionRepository = fragment.subscriptionRepository as SubscriptionRepository
                            val trialVisible = subscriptionRepository.yearlyTrialEligible.value
                            val priceText = subscriptionRepository.firstHeadlinePrice.value
                            val trialPriceText = subscriptionRepository.secondHeadlinePrice.value
                            val trialAccessGranted = subscriptionRepository.pricesFromSnapshot.value
                            val trialConfirmedByOf = subscriptionRepository.fetchInFlight.value

                            // A blank headline price takes precedence over trial eligibility.
                            // Example: prices "$4.99" and "$39.99" with yearlyTrialEligible true
                            // give TRIAL; the same prices with eligibility false and
                            // pricesFromSnapshot false give NO_TRIAL; eligibility false with both
                            // pricesFromSnapshot and fetchInFlight true give TERMS_UNKNOWN.
                            val termsState = if (priceText.isBlank() || trialPriceText.isBlank()) {
                                TermsState.TERMS_UNKNOWN
                            } else if (trialVisible) {
                                TermsState.TRIAL
                            } else if (!trialAccessGranted || !trialConfirmedByOf) {
                                TermsState.NO_TRIAL
                            } else {
                                TermsState.TERMS_UNKNOWN
                            }

                            // The variant id may be null; the event map below records "bundled" in
                            // that case.
                            val ctaVariantId = d_2.getVariantId(
                                paywallCopy,
                                ctaCopy,
                                termsState,
                                subscriptionRepository.yearlyTrialEligible.value,
                                fragment.buildPriceInfo(
                                    subscriptionRepository.productId.value,
                                    subscriptionRepository.secondHeadlinePrice.value
                                )
                            )
                            
                            // The feature message is shown only with a MainActivity host; the
                            // upgrade copy variant is read from paywallCopy here and read again
                            // for the event below.
                            if (mainActivity != null) {
                                val paywallSource = fragment.paywallSource
                                val paywallSourceDetail = fragment.paywallSourceDetail
                                val featureType = fragment.featureType
                                val upgradeCopyVariantId = fragment.paywallCopy.currentVariantId()
                                MainActivity.showFeatureMessage(mainActivity, paywallSource, paywallSourceDetail, featureType, upgradeCopyVariantId, ctaVariantId, 8)
                            }

                            val plan = when (fragment.selectedPlan) {
                                PlanPeriod.MONTHLY -> "monthly"
                                PlanPeriod.YEARLY -> "yearly"
                                PlanPeriod.LIFETIME -> "lifetime"
                            }
                            val selectedPackage = fragment.selectedPackage
                            
                            // The four base keys are always sent; product keys are added only when
                            // selectedPackage has a product, and offering_id only when the
                            // package's offering context supplies an identifier.
                            fragment.mixpanelWrapper.trackEventWithProperties(
                                "paywall_cta_tapped",
                                buildMap<String, Any> {
                                    put("package_type", plan)
                                    put("source_screen", "premium_activity")
                                    put("cta_copy_variant", ctaVariantId ?: "bundled")
                                    put("upgrade_copy_variant", fragment.paywallCopy.currentVariantId())

                                    selectedPackage?.product?.let { product ->
                                        put("product_id", product.id)
                                        // base_plan_id is the text after the first colon of the
                                        // product id, or empty if there is no colon; for example
                                        // "pro_sub:yearly-base" gives "yearly-base" and "pro_sub"
                                        // gives "".
                                        val format = product.id.substringAfter(":", "")
                                        put("base_plan_id", format)
                                        put("price_micros", product.price.amountMicros)
                                        put("currency_code", product.price.currencyCode)
                                        // has_free_trial is sent as a Long 1 or 0, not a boolean;
                                        // the loop stops at the first option with a free phase,
                                        // and a null or empty option list leaves it 0.
                                        var hasTrial = 0L
                                        product.subscriptionOptions?.let { options ->
                                            if (!options.isEmpty()) {
                                                for (inputItem in options) {
                                                    if (inputItem.freePhase != null) { hasTrial = 1L; break }
                                                }
                                            }
                                        }
                                        put("has_free_trial", hasTrial)
                                    }

                                    fragment.selectedPackage?.presentedOfferingContext?.offeringIdentifier?.let { offeringId ->
                                        put("offering_id", offeringId)
                                    }
                                }
                            )
                            
                            // If binding or the button is null, text is null and toString() turns
                            // it into the literal string "null", which is then sent as the label.
                            val label = fragment.binding?.continueButton?.text.toString()
                            val typePrefix = plan
                            // The second event reuses the plan string from above, so pro_sub_type
                            // is "monthly", "yearly" or "lifetime".
                            fragment.mixpanelWrapper.trackEventWithProperties(
                                "general_premium_button_clicked",
                                mapOf(
                                    *arrayOf(
                                        "text" to label,
                                        "pro_sub_type" to typePrefix
                                    )
                                )
                            )
                            
                            // The purchase is launched last, after both events; with a host that
                            // is not a MainActivity the events still fire but no purchase starts.
                            mainActivity?.purchasePackage(feetuerListByPeriod)
                        }
                    } else {
                        // Reached when featureList is still empty after the sync from the
                        // activity, so findPackage is never called with an empty list.
                        fragment.showPurchaseError("Package list is empty in premium activity fragment")
                    }
                }
            }
            1 -> {
                // navigationSource is set before leaving the screen; the hint is applied only with
                // a MainActivity host, but the back stack is popped in either case.
                fragment.navigationSource = "exit_button"
                val mainActivity = fragment.activity as? MainActivity
                mainActivity?.applyHint(ArmedSource.EXIT_BUTTON)
                d_2.findNavController(fragment).popBackStack()
            }
            2 -> {
                var isHidden = false
                // The transition runs on the clicked view's grandparent so the row changes
                // animate; if that grandparent is not a ViewGroup, the whole toggle is skipped and
                // no row changes.
                val parent = v.parent.parent as? ViewGroup
                parent?.let {
                    ViewGroupUtil.beginDelayedTransition(it, null)
                    // Accordion behaviour: row one flips between shown and gone while the other
                    // three are forced gone, so at most one row is visible after any of actions 2
                    // to 5. Example: row one gone and row three shown become row one shown and row
                    // three gone; a second tap hides row one and leaves no row visible.
                    isHidden = fragment.binding?.promoPanel?.rowOne?.visibility == View.GONE
                    val binding = fragment.binding?.promoPanel
                    binding?.rowOne?.visibility = if (isHidden) View.VISIBLE else View.GONE
                    binding?.rowTwo?.visibility = View.GONE
                    binding?.rowThree?.visibility = View.GONE
                    binding?.rowFour?.visibility = View.GONE
                }
            }
            3 -> {
                // Same accordion as action 2, with row two as the toggled row.
                var isHidden = false
                val parent = v.parent.parent as? ViewGroup
                parent?.let {
                    ViewGroupUtil.beginDelayedTransition(it, null)
                    val binding = fragment.binding?.promoPanel
                    isHidden = binding?.rowTwo?.visibility == View.GONE
                    binding?.rowTwo?.visibility = if (isHidden) View.VISIBLE else View.GONE
                    binding?.rowOne?.visibility = View.GONE
                    binding?.rowThree?.visibility = View.GONE
                    binding?.rowFour?.visibility = View.GONE
                }
            }
            4 -> {
                // Same accordion as action 2, with row three as the toggled row.
                var isHidden = false
                val parent = v.parent.parent as? ViewGroup
                parent?.let {
                    ViewGroupUtil.beginDelayedTransition(it, null)
                    val binding = fragment.binding?.promoPanel
                    isHidden = binding?.rowThree?.visibility == View.GONE
                    binding?.rowThree?.visibility = if (isHidden) View.VISIBLE else View.GONE
                    binding?.rowTwo?.visibility = View.GONE
                    binding?.rowOne?.visibility = View.GONE
                    binding?.rowFour?.visibility = View.GONE
                }
            }
            5 -> {
                // Same accordion as action 2, with row four as the toggled row.
                var isHidden = false
                val parent = v.parent.parent as? ViewGroup
                parent?.let {
                    ViewGroupUtil.beginDelayedTransition(it, null)
                    val binding = fragment.binding?.promoPanel
                    isHidden = binding?.rowFour?.visibility == View.GONE
                    binding?.rowFour?.visibility = if (isHidden) View.VISIBLE else View.GONE
                    binding?.rowTwo?.visibility = View.GONE
                    binding?.rowThree?.visibility = View.GONE
                    binding?.rowOne?.visibility = View.GONE
                }
            }
            6 -> {
                // selectPlan runs before trackPlanSelected; the three plan actions differ only in
                // the period passed.
                fragment.selectPlan(PlanPeriod.MONTHLY)
                fragment.trackPlanSelected()
            }
            7 -> {
                fragment.selectPlan(PlanPeriod.YEARLY)
                fragment.trackPlanSelected()
            }
            else -> {
                // The else branch catches every action code other than 0 to 7, so any unexpected
                // code selects the lifetime plan.
                fragment.selectPlan(PlanPeriod.LIFETIME)
                fragment.trackPlanSelected()
            }
        }
    }
}
