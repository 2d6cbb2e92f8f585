package app.ui.callbacks

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DashboardBinding
import app.ui.binding.MultiVariantBinding
import app.ui.binding.OnboardingBinding
import app.ui.binding.ProfileCardsBinding
import app.ui.binding.SettingsBinding

// The premium tab's views in SettingsBinding's ConstraintLayout kind (layout settings, SettingsBinding.bind), by the
// names PremiumFragment and its callbacks read them under.
val SettingsBinding.titleView get() = firstText
val SettingsBinding.subtitleView get() = secondText
val SettingsBinding.cardviewLayout get() = firstSection as ProfileCardsBinding
val SettingsBinding.cardviewLayout2 get() = secondSection as ProfileCardsBinding
val SettingsBinding.listContainer get() = cardviewLayout
val SettingsBinding.summaryView get() = cardviewLayout2
val SettingsBinding.elevateYourMentalStatesText get() = thirdText
val SettingsBinding.faqQuestionsLayout get() = thirdSection as MultiVariantBinding
val SettingsBinding.faqTv get() = fourthText
val SettingsBinding.footerView get() = fifthText
val SettingsBinding.primaryButton get() = firstButton
val SettingsBinding.secondaryButton get() = secondButton
val SettingsBinding.premiumFeaturesIncludedLayout get() = fourthSection as OnboardingBinding
val SettingsBinding.selectAPlanText get() = sixthText
val SettingsBinding.tertiaryButton get() = thirdButton
val SettingsBinding.switchTwo get() = extraView as RecyclerView
val SettingsBinding.noteView get() = seventhText
val SettingsBinding.pickAPlanTv get() = eighthText
val SettingsBinding.transformYourStateText get() = ninthText
val SettingsBinding.trustedByTv get() = tenthText
val SettingsBinding.upgradeToPremiumSalesPitchLayout get() = fifthSection as DashboardBinding

// One copy of the plan cards: lifetime on top (PremiumStateHandler hides cardTop without a lifetime price), monthly in
// the middle, yearly at the bottom, the save badge between, the yearly plan's trial note under its price.
val ProfileCardsBinding.lifetimeCard get() = cardTop
val ProfileCardsBinding.lifetimeContent get() = layoutTop
val ProfileCardsBinding.subtitleText get() = topValueText
val ProfileCardsBinding.trialBanner get() = captionText
val ProfileCardsBinding.footerNote get() = captionText
val ProfileCardsBinding.monthlyCard get() = cardMiddle
val ProfileCardsBinding.monthlyContent get() = layoutMiddle
val ProfileCardsBinding.valueText get() = middleValueText
val ProfileCardsBinding.monthlyPerWeekText get() = middleSubtitleText
val ProfileCardsBinding.yearlyCard get() = cardBottom
val ProfileCardsBinding.yearlyContent get() = layoutBottom
val ProfileCardsBinding.hintText get() = bottomValueText
val ProfileCardsBinding.yearlyPerWeekText get() = bottomSubtitleText
val ProfileCardsBinding.saveBadge get() = cardExtra
val ProfileCardsBinding.saveBadgeText get() = extraText

// The questions (rows of the question list) and their answers.
val MultiVariantBinding.subtitleView get() = firstView
val MultiVariantBinding.valueView get() = secondView
val MultiVariantBinding.detailView get() = thirdView
val MultiVariantBinding.badgeView get() = fourthView
val MultiVariantBinding.rowOne get() = secondText
val MultiVariantBinding.rowTwo get() = thirdText
val MultiVariantBinding.rowThree get() = fifthView
val MultiVariantBinding.rowFour get() = sixthView

val OnboardingBinding.featuresText get() = seventhView as TextView
