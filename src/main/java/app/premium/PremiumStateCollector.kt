/*
 * Applies flow emissions to the premium screen, branching on a mode fixed at construction. Mode 0
 * treats each value as a PurchaseState and sets the progress bar, detail view and continue button.
 * Any other mode treats each value as SubscriptionInfo and refreshes prices. The price path first
 * stores the monthly price, yearly price, special-offer flag and free-trial flag on the fragment,
 * then reads them back to build card texts and purchase-bar wording. Savings come from parsing the
 * displayed price strings into BigDecimal, and any failure there falls back to the raw strings. In
 * this package, purchaseStateFlow is collected with mode 0 and priceInfoFlow with mode 1.
 */
package app.premium

import android.util.Log
import android.view.View
import app.home.model.PriceMath
import app.repository.CacheStateStore
import app.repository.CurrencyFormat
import app.repository.ErrorResult
import app.repository.PurchaseState
import app.repository.ReceiptStore
import app.repository.SyncStateStore
import app.sound.model.SubscriptionInfo
import app.ui.callbacks.footerNote
import app.ui.callbacks.hintText
import app.ui.callbacks.valueText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.premium.SelectedPlanPurchaseBar
import com.project.rbxproject.R
import com.project.rbxproject.premium.ManagePremiumActivityFragment
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mode 0 selects the purchase-state branch and every other value selects the price branch, so one
 * class serves both flows.
 */
class PremiumStateCollector(private val fragment: ManagePremiumActivityFragment, private val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
        0 -> {
            // This unchecked cast throws ClassCastException if a mode-0 collector receives
            // anything other than a PurchaseState.
            val state = value as PurchaseState
            // Without a binding the state is dropped and nothing is stored, so only a later
            // emission updates the screen.
            val binding = fragment.binding ?: return
            // A PurchaseState of any type other than the four listed falls through and leaves the
            // views unchanged.
            when (state) {
                is ReceiptStore, is ErrorResult -> {
                    binding.progressBar.visibility = View.GONE
                    binding.detailView.visibility = View.GONE
                    binding.continueButton.isEnabled = true
                }
                is CacheStateStore -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.detailView.visibility = View.GONE
                    binding.continueButton.isEnabled = false
                }
                is SyncStateStore -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.detailView.visibility = View.VISIBLE
                    binding.continueButton.isEnabled = false
                }
            }
        }
        else -> {
            val info = value as SubscriptionInfo?
            val attached = info ?: return
            val monthlyPrice = attached.monthlyPrice
            if (monthlyPrice.isEmpty()) return
            fragment.monthlyPrice = monthlyPrice
            // Special-offer pricing needs both a non-empty offer price and the availability flag.
            // When it applies, the trial flag is forced true whatever isYearlyFreeTrialAvailable
            // says.
            val hasSpecialOfferPrice = attached.yearlySpecialOfferPrice.isNotEmpty() && attached.isSpecialOfferYearlyAvailable
            fragment.useSpecialOffer = hasSpecialOfferPrice
            if (hasSpecialOfferPrice) {
                fragment.yearlyPrice = attached.yearlySpecialOfferPrice
                fragment.hasFreeTrial = true
            } else {
                fragment.yearlyPrice = attached.yearlyPrice
                fragment.hasFreeTrial = attached.isYearlyFreeTrialAvailable
            }
            val hasTrial = fragment.hasFreeTrial
            // Trial length comes from the repository value matching the chosen pricing, falling
            // back to 7 days when that value is null.
            val trialDays = if (hasSpecialOfferPrice) {
                fragment.subscriptionRepository.specialOfferTrialDays.value ?: 7
            } else {
                fragment.subscriptionRepository.trialDays.value ?: 7
            }
            val formattedTrialDays = fragment.getString(R.string.trial_days_text, trialDays)
            val binding = fragment.binding
            // Both cards get the same trial footer, shown only when a trial applies; its text is
            // set even while hidden.
            binding?.monthlyPlanCard?.footerNote?.visibility = if (hasTrial) View.VISIBLE else View.GONE
            binding?.monthlyPlanCard?.footerNote?.text = formattedTrialDays
            binding?.yearlyPlanCard?.footerNote?.visibility = if (hasTrial) View.VISIBLE else View.GONE
            binding?.yearlyPlanCard?.footerNote?.text = formattedTrialDays

            val currencyCode = attached.currencyCode
            val subscribeText = fragment.getString(R.string.bc_purchase_mgr)
            val monthlyText = fragment.monthlyPrice
            val yearlyText = fragment.yearlyPrice
            val hasTrialLocal = fragment.hasFreeTrial
            val formattedMonthPrice = fragment.getString(R.string.ob_month, monthlyText)
            // useSpecialOffer was just set to hasSpecialOfferPrice, so this picks the same day
            // count as above.
            val billingTrialDays = if (fragment.useSpecialOffer) {
                fragment.subscriptionRepository.specialOfferTrialDays.value ?: 7
            } else {
                fragment.subscriptionRepository.trialDays.value ?: 7
            }
            val trialBillingLabel = fragment.getString(R.string.ob_month_year, billingTrialDays)
            // Both yearly label variants are built here; hasTrialLocal below picks which one
            // reaches the purchase bar.
            val trialBillingPrice = fragment.formatPriceLabel(yearlyText, currencyCode, true)
            val plainBillingPrice = fragment.formatPriceLabel(yearlyText, currencyCode, false)
            val purchaseBarSentences = PurchaseBarSentences(
                monthlyButton = subscribeText,
                monthlyBillingLine = formattedMonthPrice,
                yearlyButtonWhenATrialExists = trialBillingLabel,
                yearlyBillingLineWhenATrialExists = trialBillingPrice,
                yearlyButtonWhenNoTrialExists = subscribeText,
                yearlyBillingLineWhenNoTrialExists = plainBillingPrice
            )
            // Wording exists only when both prices are non-blank. An empty yearlyPrice leaves it
            // null, so the cards show only the monthly price and the purchase bar is not updated.
            val wordingForBothPlans = if (monthlyText.isNotBlank() && yearlyText.isNotBlank()) {
                PurchaseBarWordingForBothPlans(
                    monthly = PurchaseBarWording(purchaseBarSentences.monthlyButton, purchaseBarSentences.monthlyBillingLine),
                    yearly = if (hasTrialLocal) {
                        PurchaseBarWording(purchaseBarSentences.yearlyButtonWhenATrialExists, purchaseBarSentences.yearlyBillingLineWhenATrialExists)
                    } else {
                        PurchaseBarWording(purchaseBarSentences.yearlyButtonWhenNoTrialExists, purchaseBarSentences.yearlyBillingLineWhenNoTrialExists)
                    },
                    aFreeTrialExistsOnTheYearlyPlan = hasTrialLocal
                )
            } else null
            if (wordingForBothPlans == null) {
                binding?.monthlyPlanCard?.valueText?.text = fragment.monthlyPrice
                binding?.yearlyPlanCard?.valueText?.text = fragment.monthlyPrice
            } else {
                val monthlyPriceStr = fragment.monthlyPrice
                val yearlyPriceStr = fragment.yearlyPrice
                try {
                    // Keeps only digits, dots and commas, then turns commas into dots: "$4.99"
                    // becomes "4.99" and "4,99 €" becomes "4.99". "1,234.56" becomes "1.234.56",
                    // which BigDecimal rejects, so the catch branch runs.
                    val cleanMonthly = Regex("[^\\d.,]").replace(monthlyPriceStr, "").replace(",", ".")
                    val monthlyAmount = java.math.BigDecimal(cleanMonthly)
                    val cleanYearly = Regex("[^\\d.,]").replace(yearlyPriceStr, "").replace(",", ".")
                    val yearlyAmount = java.math.BigDecimal(cleanYearly)
                    // The micros follow the same offer choice as yearlyPrice.
                    val yearlyMicros = if (fragment.useSpecialOffer) {
                        fragment.subscriptionRepository.specialOfferYearlyPriceMicros.value.toLong()
                    } else {
                        fragment.subscriptionRepository.yearlyPriceMicros.value.toLong()
                    }
                    val monthlyMicros = fragment.subscriptionRepository.monthlyPriceMicros.value
                    // formatConvertedPrice may return null; the checks below then leave labelText
                    // or statusText unchanged.
                    val monthlyPriceFormattedBase = CurrencyFormat.formatConvertedPrice(PriceMath.yearsToMonths(monthlyMicros), monthlyMicros, monthlyPriceStr, currencyCode, Locale.getDefault())
                    val yearlyPriceFormattedBase = CurrencyFormat.formatConvertedPrice(yearlyMicros, yearlyMicros, yearlyPriceStr, currencyCode, Locale.getDefault())
                    // With monthly 4.99 and yearly 29.99: 12 × 4.99 = 59.88, saving = 29.89,
                    // fraction = 0.4992 (4 places, HALF_UP), percent = 50. A zero monthly amount
                    // makes divide throw ArithmeticException, which reaches the catch. A yearly
                    // price above 12 months gives a negative percent.
                    val yearlyValue = monthlyAmount.multiply(java.math.BigDecimal(12))
                    val saving = yearlyValue.subtract(yearlyAmount)
                    val fraction = saving.divide(yearlyValue, 4, java.math.RoundingMode.HALF_UP)
                    val percent = fraction.multiply(java.math.BigDecimal(100)).setScale(0, java.math.RoundingMode.HALF_UP).toInt()
                    val formattedFooterText = fragment.getString(R.string.ob_month_yammer, percent)
                    // Both cards receive identical value, hint and footer texts.
                    binding?.monthlyPlanCard?.valueText?.text = monthlyPriceStr
                    binding?.monthlyPlanCard?.hintText?.text = yearlyPriceStr
                    binding?.monthlyPlanCard?.footerText?.text = formattedFooterText
                    binding?.yearlyPlanCard?.valueText?.text = monthlyPriceStr
                    binding?.yearlyPlanCard?.hintText?.text = yearlyPriceStr
                    binding?.yearlyPlanCard?.footerText?.text = formattedFooterText
                    if (monthlyPriceFormattedBase != null) {
                        val formattedBasePrice = fragment.getString(R.string.ob_init, monthlyPriceFormattedBase)
                        binding?.monthlyPlanCard?.labelText?.text = formattedBasePrice
                        binding?.yearlyPlanCard?.labelText?.text = formattedBasePrice
                    }
                    if (yearlyPriceFormattedBase != null) {
                        val formattedBasePrice = fragment.getString(R.string.ob_init, yearlyPriceFormattedBase)
                        binding?.monthlyPlanCard?.statusText?.text = formattedBasePrice
                        binding?.yearlyPlanCard?.statusText?.text = formattedBasePrice
                    }
                } catch (e: Exception) {
                    binding?.monthlyPlanCard?.valueText?.text = monthlyPriceStr
                    binding?.monthlyPlanCard?.hintText?.text = yearlyPriceStr
                    binding?.yearlyPlanCard?.valueText?.text = monthlyPriceStr
                    binding?.yearlyPlanCard?.hintText?.text = yearlyPriceStr
                    FirebaseCrashlytics.getInstance().log("Error updating prices: ${e.message}")
                    Log.e("UpdatePrices", "Error updating prices", e)
                }
                (binding?.purchaseBar as? SelectedPlanPurchaseBar)?.setPlans(wordingForBothPlans.monthly, wordingForBothPlans.yearly, null)
            }
        }
        }
    }
}
