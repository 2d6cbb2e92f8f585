/*
 * Binds rows of the Explore screen, or handles one tap, through a two-argument callback whose
 * branch is fixed at construction by kind. Header kinds take a TwoLabelBinding and a title String,
 * set the title, report the section as visible and attach an ExploreCategoryClickListener with a
 * category code. Row kinds cast the item to a model and pass it, with the binding, to the
 * fragment's viewAdapterUtility. Kind 15 instead logs a belrenia tap and either applies its type
 * or opens the premium gate. The fragment is the only state the branches share.
 */
package app.ui.callbacks

import android.view.View
import app.sound.model.BelreniaDataItem
import app.sound.model.ExploreSection
import app.sound.model.FeatureItem
import app.sound.model.MixWithComponents
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import app.ui.binding.CardBlurBinding
import app.ui.binding.ExploreCardBinding
import app.ui.binding.HorizontalNordezaItemBinding
import app.ui.binding.ImageCardBinding
import app.ui.binding.LabelValueBinding
import app.ui.binding.ProfileCardBinding
import app.ui.binding.TwoLabelBinding
import com.project.rbxproject.ui.fragments.ExploreFragment

// kind выбирает, какой элемент экрана Explore привязывается;
// для kind 15 аргументы — элемент дыхательной практики и признак блокировки
class ExploreItemBinder(private val fragment: ExploreFragment, private val kind: Int) : Function2<Any, Any, Unit> {
    override fun invoke(first: Any, second: Any) {
        val binding = first
        val item = second
        when (kind) {
            0 -> {
                // Both is-checks smart-cast the arguments; on any other pair the branch does
                // nothing and the views keep whatever they showed before. The section value itself
                // is only type-checked, never read.
                if (binding is ImageCardBinding && item is ExploreSection) {
                    // Each button gets its own listener instance, built with code 2 for the
                    // dropdown and code 3 for the edit button.
                    binding.dropdownButton.setOnClickListener(ExploreCategoryClickListener(fragment, 2))
                    val buttonListener = ExploreCategoryClickListener(fragment, 3)
                    binding.ddbEditButton.setOnClickListener(buttonListener)
                }
            }
            1 -> {
                // The cast runs before the binding check. Any item that is not a
                // NordezaDataObject throws ClassCastException even when the binding would have
                // been skipped.
                val nordeza = item as NordezaDataObject
                if (binding is CardBlurBinding) {
                    fragment.viewAdapterUtility.bindNordezaCard(binding, nordeza)
                }
            }
            2 -> {
                // Header pattern repeated by kinds 2, 4, 7, 9, 11, 14, 16, 18, 20, 21, 23 and 25,
                // differing only in the tracking key and the listener code. The code is not the
                // kind: kind 2 passes 11 here, and kind 23 passes 0.
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    // Runs on every matching invoke, so a header bound twice is reported twice.
                    fragment.trackSectionVisible("explore_release")
                    // The label is set VISIBLE on each bind rather than assumed, so a header whose
                    // label was hidden before shows it again; the else branch skips this step and
                    // the listener.
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 11))
                }
            }
            3 -> {
                // Same cast-before-check order as kind 1, but bound as a horizontal row; kinds 5,
                // 8, 13, 17, 19, 22, 24, 26 and 27 repeat this branch unchanged.
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            4 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_healing_and_recovery")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 13))
                }
            }
            5 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            6 -> {
                if (binding is LabelValueBinding) {
                    // Kind 6 never reads item, so any value works there; only the binding type
                    // matters, and the text comes from string resources.
                    binding.value.setText(fragment.getString(R.string.belrenia_subtitle))
                }
            }
            7 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_uplift_your_mood")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 6))
                }
            }
            8 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            9 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_jump_into_a_mix")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 8))
                }
            }
            10 -> {
                // A non-MixWithComponents item throws here, before the ProfileCardBinding check.
                val mix = item as MixWithComponents
                if (binding is ProfileCardBinding) {
                    fragment.viewAdapterUtility.bindMixCard(binding, mix)
                }
            }
            11 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_fall_asleep")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 10))
                }
            }
            12 -> {
                // As in the row kinds, the cast comes first, so a non-FeatureItem throws whatever
                // the binding is.
                val feature = item as FeatureItem
                if (binding is ExploreCardBinding) {
                    // The title comes from the resource id carried by the feature's type, not from
                    // the item itself.
                    binding.overlayGradient.setText(fragment.getString(feature.type.titleRes))
                    // Both lines follow the same flag: isComingSoon true gives a disabled button
                    // and a VISIBLE badge; false gives an enabled button and a GONE badge, which
                    // takes no layout space.
                    binding.actionButton.isEnabled = !feature.isComingSoon
                    binding.comingSoonBadge.visibility = if (feature.isComingSoon) View.VISIBLE else View.GONE
                    // feature.icon is used as a drawable resource id.
                    binding.iconView.setImageResource(feature.icon)
                }
            }
            13 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            14 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_insights")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 12))
                }
            }
            15 -> {
                // Unlike every other kind, first is the tapped belrenia item and second is its
                // lock flag, not a binding and an item. Both casts throw if a caller passes
                // anything else.
                val belreniaItem = first as BelreniaDataItem
                val isLocked = second as Boolean
                // Tracking runs before the lock check, so locked and unlocked taps are both
                // logged.
                fragment.trackBelreniaClick(belreniaItem, isLocked)
                val belreniaType = belreniaItem.belreniaType
                // An unlocked item is applied directly through the fragment; no gate or navigation
                // runs here.
                if (!isLocked) {
                    fragment.applyBelreniaType(belreniaType)
                } else {
                    // as? gives null when the fragment is detached or hosted by another activity,
                    // and the locked tap then ends after tracking with nothing shown.
                    val activity = fragment.activity as? MainActivity
                    if (activity != null) {
                        // Unlike the home daily card, this call passes null where that one passes
                        // "content_lock", and passes the current paywall variant id as its last
                        // argument.
                        MainActivity.showPremiumGate(
                            activity,
                            "Belrenia Explore page",
                            "Belrenia Explore Page",
                            "Belrenia Explore Page ${belreniaItem.analyticsTitle}",
                            null,
                            belreniaType.name,
                            "belrenia",
                            null,
                            fragment.paywallCopy.currentVariantId()
                        )
                    }
                }
            }
            16 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_spirit")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 1))
                }
            }
            17 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            18 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_practice_meditation")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 5))
                }
            }
            19 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            20 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_find_your_focus")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 4))
                }
            }
            21 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_body")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 7))
                }
            }
            22 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            23 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_solfeggio_pure_tones")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 0))
                }
            }
            24 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            25 -> {
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_mind")
                    binding.titleSubText.visibility = View.VISIBLE
                    binding.titleSubText.setOnClickListener(ExploreCategoryClickListener(fragment, 9))
                }
            }
            26 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            27 -> {
                val nordeza = item as NordezaDataObject
                if (binding is HorizontalNordezaItemBinding) {
                    fragment.viewAdapterUtility.bindNordezaRow(binding, nordeza)
                }
            }
            else -> {
                // Any kind not matched above, including negatives and values from 28 upward, lands
                // here: the title is set and reported under "explore_top_5", but the sub-label's
                // visibility and click listener are left as they were.
                if (binding is TwoLabelBinding && item is String) {
                    binding.overlayGradient.setText(item)
                    fragment.trackSectionVisible("explore_top_5")
                }
            }
        }
    }
}
