/*
 * Handles actions on the special offer screen, with a mode fixed at construction: mode 0 dismisses
 * the fragment, and any other mode tries to buy the offer package. The purchase path takes
 * packages from the activity's selectedSoundIds, falling back to the fragment's featuredItems. It
 * then either reports the failure and shows an expired-offer toast, or records the paywall
 * context, logs the CTA tap and starts the purchase. Every activity call is skipped when the
 * fragment is not attached to a MainActivity.
 */
package app.premium

import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType

class SpecialOfferAction(
    private val fragment: SpecialOfferActivityFragment,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.dismissAndPop()
            }

            else -> {
                val callback = fragment.activity as? MainActivity
                val favoriteList =
                    (callback?.selectedSoundIds) ?: fragment.featuredItems
                // The chosen list is written back, so a later tap falls back to it when the
                // activity supplies none.
                fragment.featuredItems = favoriteList
                val providerInfoAnchor = MappingFunction<Any?, Any?>(1)
                // Prefer an UNKNOWN-type package, then a CUSTOM one.
                val widthDp = if (favoriteList.isNotEmpty()) {
                    val info =
                        favoriteList.firstOrNull {
                            providerInfoAnchor.invoke(it) == PackageType.UNKNOWN
                        }
                            ?: favoriteList.firstOrNull {
                                providerInfoAnchor.invoke(it) == PackageType.CUSTOM
                            }
                    if (info == null) {
                        CannotSellTheOffer("No special-offer package in the offering, special offer fragment")
                    } else {
                        GlideTarget(info)
                    }
                } else {
                    CannotSellTheOffer("Package list is empty in special offer fragment")
                }
                when (widthDp) {
                    is CannotSellTheOffer -> {
                        // The failure path logs purchase_error, asks the activity for fresh
                        // customer info and tells the user the offer expired; no purchase starts.
                        fragment.mixpanelWrapper.trackEventWithProperties(
                            "purchase_error",
                            mapOf(
                                "error_message" to widthDp.errorMessageForAnalytics,
                                "offer_design" to fragment.decision.designShown.name,
                                "upgrade_copy_variant" to fragment.upgradeCopyVariant
                            )
                        )
                        (fragment.activity as? MainActivity)?.fetchCustomerInfo()
                        (fragment.activity as? MainActivity)?.let {
                            it.showToast(
                                fragment.getString(R.string.special_offer_expired)
                            )
                        }
                    }

                    is GlideTarget -> {
                        // The wrapped value is cast to Package, so list items must be RevenueCat
                        // packages. The screen context falls back to "Special Offer" for any blank
                        // source, variant or feature type.
                        val item = widthDp.value as Package
                        (fragment.activity as? MainActivity)?.setScreenContext(
                            paywallSource =
                                fragment.paywallSource.ifBlank {
                                    "Special Offer"
                                },
                            paywallVariant =
                                fragment.paywallSourceDetail.ifBlank {
                                    "Special Offer"
                                },
                            featureType =
                                fragment.featureType.ifBlank {
                                    "Special Offer"
                                },
                            design = fragment.decision.designShown.name,
                            upgradeCopyVariant = fragment.upgradeCopyVariant,
                            null
                        )
                        // Product and price details go into the CTA event; for example, the id
                        // "plan:base" gives base_plan_id "base", and an id without a colon gives
                        // an empty string.
                        val product = item.product
                        val productId = product.id
                        val priceMicros = product.price.amountMicros
                        val currencyCode = product.price.currencyCode
                        // True only when some subscription option has a free phase; null options
                        // count as false.
                        val hasFreeTrial =
                            product.subscriptionOptions?.any { it.freePhase != null } == true
                        val offeringId = item.presentedOfferingContext.offeringIdentifier
                        fragment.mixpanelWrapper.trackEventWithProperties(
                            "paywall_cta_tapped",
                            buildMap<String, Any> {
                                put("package_type", "special_offer")
                                put("source_screen", "special_offer")
                                put("paywall_variant", "special_offer")
                                put("product_id", productId)
                                put("base_plan_id", productId.substringAfter(":", ""))
                                put("price_micros", priceMicros)
                                put("currency_code", currencyCode)
                                put("has_free_trial", if (hasFreeTrial) 1L else 0L)
                                // offering_id is left out when the package has no offering
                                // identifier, because the map holds only non-null values.
                                if (offeringId != null) {
                                    put("offering_id", offeringId)
                                }
                                put("offer_design", fragment.decision.designShown.name)
                                put("upgrade_copy_variant", fragment.upgradeCopyVariant)
                            }
                        )
                        (fragment.activity as? MainActivity)?.purchasePackage(item)
                    }
                }
            }
        }
    }
}
