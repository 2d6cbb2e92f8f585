package app.analytics

import app.home.model.HomeRecAssignment
import app.home.model.PostPaywallAssignment
import app.home.model.SpecialOfferAssignment

/** Stored user-property values. */
internal data class StoredUserPropertyState(
  val revenueCatAppUserId: String?,
  val today: String,
  val appVersion: String = "7.0368",
  val isPro: Boolean,
  val onboardingBenefit: String?,
  val listenSecondsTotal: Long,
  val ambientOnlySecondsTotal: Long,
  val listeningDayCount: Int,
  val gateTapsTotal: Int,
  val gateTapsUserTotal: Int,
  val onboardingCopyVariant: String?,
  val onboardingExperienceLevel: String?,
  val onboardingInterestCodes: String?,
  val lastObservedWillRenew: String?,
  val languageProperties: Map<String, Any?>,
  val homeRecPin: HomeRecAssignment?,
  val homeRecActivationRecorded: Boolean,
  val onboardingSoundVariantId: String?,
  val postPaywallPin: PostPaywallAssignment?,
  val postPaywallAssignmentRecorded: Boolean,
  val specialOfferPin: SpecialOfferAssignment?,
  val specialOfferActivationRecorded: Boolean,
)
