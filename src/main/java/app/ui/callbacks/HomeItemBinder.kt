/*
 * Fills one home-screen list row from a view binding and an item, with the row kind fixed at
 * construction and chosen by a when over kind. Each branch first casts the binding to its own
 * layout and returns silently on a mismatch, then checks or casts the item, writes text and
 * images, and hooks up click listeners that carry the fragment with them. Several branches also
 * write shared fragment state: the two stored jobs, the isReturning flag, and analytics events
 * through trackSectionVisible or mixpanelWrapper. Everything runs inside with(fragment), so bare
 * names such as getString, resources and context refer to the fragment.
 */
package app.ui.callbacks

import actions.ItemBindingAction
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.audio.DispatchingClickListener
import com.bumptech.glide.Glide
import com.google.android.gms.internal.measurement.J1
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.databinding.HomeBreathworkItemLayoutBinding as HomeBelreniaItemBinding
import app.ui.binding.HomePremiumContentCardLayoutBinding
import app.ui.binding.HomeQuoteBinding
import com.project.rbxproject.databinding.HomeHeaderLayoutBinding as HomeSectionHeaderBinding
import app.ui.binding.HorizontalNordezaItemBinding
import app.ui.binding.ImageCardBinding
import com.project.rbxproject.databinding.HomeMarketingItemLayoutBinding as LtoCardBinding
import app.ui.binding.ProfileCardBinding
import app.ui.binding.TwoLabelBinding as TitleAndViewAllTvLayoutBinding
import app.viewmodel.QuoteUiState as InsightCard
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.sound.model.BelreniaDataItem
import app.sound.model.ExploreSection
import app.sound.model.GreetingData
import app.sound.model.MarketingCardItem
import app.sound.model.MixWithComponents
import model.PremiumContentItem
import app.home.model.PaywallDoor
import pickers.PickCallback
import app.util2.NumberFormatter
import androidx.viewbinding.ViewBinding as ItemBinding

internal class HomeItemBinder(
    private val fragment: HomeFragment,
    private val kind: Int,
) : Function2<ItemBinding, Any, Unit> {
    override fun invoke(binding: ItemBinding, item: Any) {
        with(fragment) {
            when (kind) {
                // Section title from a fixed string
                0 -> {
                    val b = binding as? TitleAndViewAllTvLayoutBinding ?: return
                    // The item must be a String, but its content is ignored: the title always
                    // shows the fixed label_all text, unlike kind 2, which shows the item itself.
                    if (item is String) b.overlayGradient.text = getString(R.string.label_all)
                }

                // LTO card
                1 -> {
                    val b = binding as? LtoCardBinding ?: return
                    if (item is MarketingCardItem) {
                        // An active limited-time offer routes straight to the special offer, and
                        // any other item goes through the paywall route.
                        val direction = if (item.isLTOActive)
                            PaywallDoor.STRAIGHT_TO_THE_SPECIAL_OFFER
                        else
                            PaywallDoor.THROUGH_THE_PAYWALL_ROUTE

                        // Whatever the field held from an earlier bind is cancelled before the new
                        // result of J1.u replaces it, so rebinding this row leaves only the latest
                        // one uncancelled.
                        upgradeStateFlowJob?.cancel()
                        upgradeStateFlowJob = J1.u(
                            viewLifecycleOwner,
                            offerCardConfig,
                            upgradeCopyEntryTerms,
                            direction,
                            HomeFragmentSupplier(fragment, 0),
                            mixpanelWrapper,
                            ItemBindingAction(fragment, b, item, 1),
                        )
                        // Only an active offer shows the container and launches the reveal
                        // coroutine in the view lifecycle scope. The button listener and the
                        // lto_card event below are set in both cases.
                        if (item.isLTOActive) {
                            b.container.visibility = View.VISIBLE
                            viewLifecycleOwner.lifecycleScope.launch(block = LtoCardRevealLambda(fragment, b))
                        } else {
                            b.container.visibility = View.GONE
                        }
                        b.button.setOnClickListener(DispatchingClickListener(fragment, 8, item))
                        trackSectionVisible(
                            "lto_card",
                            mapOf("upgrade_copy_variant" to offerCardConfig.currentVariantId()),
                        )
                    }
                }

                // Section title from the item text
                2 -> {
                    val b = binding as? TitleAndViewAllTvLayoutBinding ?: return
                    if (item is String) {
                        b.overlayGradient.text = item
                        trackSectionVisible("home_recently_added", emptyMap())
                    }
                }

                // Nordeza horizontal
                3 -> {
                    // This cast runs before the binding check, so a wrong item type throws
                    // ClassCastException, while a wrong binding only returns.
                    val nordeza = item as NordezaDataObject
                    val b = binding as? HorizontalNordezaItemBinding ?: return
                    viewAdapterUtility.bindNordezaRow(b, nordeza)
                }

                // Quote card
                4 -> {
                    val b = binding as? HomeQuoteBinding ?: return
                    val quote = (item as? InsightCard)?.quote ?: return
                    val text = quote.quoteText
                    // A blank quote returns before any view is touched, so the card keeps whatever
                    // it showed before.
                    if (text.isBlank()) return
                    b.quoteView.text = getString(R.string.home_affirmation_quote, text)
                    b.authorView.text = quote.author
                    // The liked flag and the count are boxed in Ref holders so the like listener
                    // below receives these same mutable objects rather than copies of the values.
                    val likedState = Ref.BooleanRef().apply { element = quote.isLikedByUser }
                    val likeCountState = Ref.IntRef().apply { element = quote.globalLikeCount }
                    // A negative count is passed on as 0, so -3 becomes 0. The view is hidden on
                    // the next line, so this text is only prepared here.
                    b.likeCountView.text = NumberFormatter.formatCount(likeCountState.element.coerceAtLeast(0))
                    b.likeCountView.visibility = View.GONE
                    HomeFragment.bindPlayIndicator(b, fragment, likedState.element, likeCountState.element)
                    b.likeButton.setOnClickListener(
                        QuoteLikeClickListener(quote, likedState, likeCountState, b, fragment),
                    )
                    b.shareButton.setOnClickListener(DispatchingClickListener(fragment, 9, b))
                }

                // Mix card
                5 -> {
                    // As with kind 3, a wrong item type throws here before the binding is checked.
                    val mix = item as MixWithComponents
                    val b = binding as? ProfileCardBinding ?: return
                    viewAdapterUtility.bindMixCard(b, mix)
                }

                // Premium content card
                6 -> {
                    val b = binding as? HomePremiumContentCardLayoutBinding ?: return
                    if (item is PremiumContentItem) {
                        // Uses the same cancel-then-replace pattern as the LTO card, but keeps the
                        // result in recentItemsStateFlowJob and always uses the paywall route.
                        recentItemsStateFlowJob?.cancel()
                        recentItemsStateFlowJob = J1.u(
                            viewLifecycleOwner,
                            upgradeCardConfig,
                            upgradeCopyEntryTerms,
                            PaywallDoor.THROUGH_THE_PAYWALL_ROUTE,
                            HomeFragmentSupplier(fragment, 1),
                            mixpanelWrapper,
                            PickCallback(b, 3, fragment),
                        )
                        b.cardButton.setOnClickListener(HomeClickListener(fragment, 1))
                    }
                }

                // Belrenia horizontal card
                7 -> {
                    val b = binding as? HomeBelreniaItemBinding ?: return
                    if (item is BelreniaDataItem) {
                        val hasProAccess = subscriptionRepository.hasProAccess()
                        // The card counts as locked only when the item is locked and the user
                        // lacks pro access, so a locked item seen by a pro user is shown unlocked.
                        val isLocked = item.isLocked && !hasProAccess
                        val bgRes = item.backgroundImage
                        b.titleView.text = getString(item.titleRes)
                        // The background image loads only while the fragment has a context. When
                        // the context is null, the image view is left unchanged.
                        context?.let { ctx ->
                            Glide.with(ctx)
                                .load(bgRes)
                                .into(b.backgroundView)
                        }
                        b.iconView.setImageResource(item.belreniaImage)

                        val type = item.belreniaType.name
                        val description = getString(item.descriptionRes)
                        b.subtitleView.text = description

                        val blurViewMain = b.lockIcon
                        // A locked card gets a blur of radius 10 over its root and a visible lock
                        // view. An unlocked card has the blur disabled and the lock view hidden.
                        if (isLocked) {
                            viewAdapterUtility.setupBlurView(b.root, blurViewMain, 10f)
                            blurViewMain.visibility = View.VISIBLE
                        } else {
                            blurViewMain.setBlurEnabled(false)
                            blurViewMain.visibility = View.GONE
                        }

                        // The visibility event is sent only once per fragment
                        if (!isReturning) {
                            isReturning = true
                            mixpanelWrapper.trackEventWithProperties(
                                "home_daily_belrenia_visible",
                                mapOf(
                                    "title" to item.analyticsTitle,
                                    "belrenia_page_type" to type,
                                    "is_locked" to isLocked,
                                    "is_pro" to hasProAccess,
                                    "entry_point" to "home_daily",
                                ),
                            )
                        }

                        // The listener receives the isLocked and hasProAccess values computed at
                        // bind time, not values read at click time.
                        b.cardView.setOnClickListener(
                            HomeBelreniaClickListener(fragment, item, isLocked, hasProAccess),
                        )
                    }
                }

                // Greeting header
                8 -> {
                    val b = binding as? HomeSectionHeaderBinding ?: return
                    if (item is GreetingData) {
                        val hour = item.hour
                        val morningStart = resources.getInteger(R.integer.greeting_morning_start)
                        val afternoonStart = resources.getInteger(R.integer.greeting_afternoon_start)
                        val eveningStart = resources.getInteger(R.integer.greeting_evening_start)

                        // Branches are tested in order and the first match wins. With, say,
                        // morningStart 5, afternoonStart 17 and eveningStart 21, hour 3 gives
                        // night, 9 morning, 14 afternoon, 19 evening and 22 night. The morning
                        // branch ends at a fixed 12, not at a resource value.
                        val greetingRes = when {
                            hour < morningStart -> R.string.night_msg
                            hour < 12 -> R.string.morning_msg
                            hour < afternoonStart -> R.string.afternoon_msg
                            hour < eveningStart -> R.string.evening_msg
                            else -> R.string.night_msg
                        }
                        b.titleView.text = getString(greetingRes)
                        b.infoButton.visibility = View.VISIBLE
                        b.infoButton.setOnClickListener(HomeClickListener(fragment, 0))
                    }
                }

                // Explore card
                else -> {
                    // Any kind outside 0 to 8, for example 9 or -1, lands here and is bound as an
                    // explore card.
                    val b = binding as? ImageCardBinding ?: return
                    if (item is ExploreSection) {
                        b.dropdownButton.setOnClickListener(HomeClickListener(fragment, 2))
                        b.ddbEditButton.setOnClickListener(HomeClickListener(fragment, 3))
                    }
                }
            }
        }
    }
}
