/*
 * Holds the onboarding preferences, subscription repository and payer-at-risk telemetry handed to
 * pricing code as one constructor bundle.
 */
package app.premium

import android.content.Context
import app.home.model.OnboardingPrefs
import app.repository.SubscriptionRepository2

class PricingDependencies(
    context: Context,
    val sharedPreferencesManager: OnboardingPrefs,
    val subscriptionRepository: SubscriptionRepository2,
    val payerAtRiskTelemetry: PayerAtRiskTelemetry,
)
