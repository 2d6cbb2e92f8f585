// Stand-in for the RevenueCat SDK's custom paywall impression parameters (com.revenuecat:purchases,
// not on Maven Central).
package com.revenuecat.purchases.paywalls.events

class CustomPaywallImpressionParams(val paywallId: String? = null, val offeringId: String? = null)
