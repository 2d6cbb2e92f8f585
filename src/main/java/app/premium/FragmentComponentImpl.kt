/*
 * Ties one fragment to the graph above it: the singleton-level providers, the activity-retained
 * component, the activity component and the fragment instance itself. The class overrides only the
 * entry point's factory method, so the long list of injector interfaces asks nothing else of it,
 * and one class answers every fragment's injector cast; a new fragment injector has to be added to
 * that list or its cast fails. Building one copies a single provider reference and creates nothing
 * else per fragment.
 */
package app.premium

import androidx.fragment.app.Fragment
import app.consent.TaggedHolder
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.Provider
import di.ActivityComponentImpl
import di.ActivityRetainedComponentImpl

/**
 * The component of one fragment instance. Each `Hilt_*` base casts it to its own injector type,
 * then reads the singleton providers from [daoProvider]; the upgrade-terms holder is the one of
 * the activity the fragment is attached to.
 */
class FragmentComponentImpl(
    @JvmField val daoProvider: DaoProvider,
    @JvmField val retainedComponent: ActivityRetainedComponentImpl,
    @JvmField val activityComponent: ActivityComponentImpl,
    @JvmField val fragment: Fragment,
) : FragmentComponent,
    GeneratedComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    app.onboarding2.OnboardingMarker,
    app.onboarding2.StepCallback,
    app.premium.ManagePremiumFragmentComponent,
    app.premium.PremiumFragmentComponent,
    app.premium.SpecialOfferFragmentComponent,
    app.sheets.BelreniaDefaultTimerComponent,
    app.sheets.BelreniaSoundComponent,
    app.sheets.FadeOutSoundComponent,
    app.sheets.MainTimerComponent,
    app.sheets.MixLimitComponent,
    app.sheets.PlayPageComponent,
    app.sheets.RenewYourSubscriptionComponent,
    app.sheets.SaveItemComponent,
    app.ui.callbacks.AddToThisSessionFragmentComponent,
    app.ui.callbacks.AllQuotesFragmentComponent,
    app.ui.callbacks.AmbienceSoundsFragmentComponent,
    app.ui.callbacks.BeatLibraryContainerFragmentComponent,
    app.ui.callbacks.BeatListFragmentComponent,
    app.ui.callbacks.BelreniaPlayPageFragmentComponent,
    app.ui.callbacks.CategoriesFragmentComponent,
    app.ui.callbacks.CustomBeatFragmentComponent,
    app.ui.callbacks.CustomCreationFragmentComponent,
    app.ui.callbacks.CustomFragmentComponent,
    app.ui.callbacks.CustomSessionFragmentComponent,
    app.ui.callbacks.ExploreFragmentComponent,
    app.ui.callbacks.GuidesFragmentComponent,
    app.ui.callbacks.HomeFragmentComponent,
    app.ui.callbacks.LikedQuotesFragmentComponent,
    app.ui.callbacks.MainAmbientFragmentComponent,
    app.ui.callbacks.ManageSubscriptionFragmentComponent,
    app.ui.callbacks.MixFragmentComponent,
    app.ui.callbacks.MixesExploreFragmentComponent,
    app.ui.callbacks.MusicSoundsFragmentComponent,
    app.ui.callbacks.NordezaEntrainmentGuideFragmentComponent,
    app.ui.callbacks.OnBecomePremiumFragmentComponent,
    app.ui.callbacks.PlaybackCallback,
    app.ui.callbacks.PlaybackStateListener,
    app.ui.callbacks.SearchBeatLibraryFragmentComponent,
    app.ui.callbacks.SessionCreationV2FragmentComponent,
    app.ui.callbacks.SettingsFragmentComponent,
    app.ui.callbacks.SolfeggioGuideFragmentComponent,
    app.ui.callbacks.SoundPlaybackListener,
    app.ui.callbacks.SoundSelectionListener,
    app.ui.callbacks.UiEventHandler,
    app.ui.callbacks.VolumeChangeListener,
    app.ui.callbacks.WhatsNewFragmentComponent,
    callbacks.BelreniaFragmentComponent,
    onboarding2.AdConsentComponent,
    onboarding2.AnyFilter,
    onboarding2.ExperienceComponent,
    onboarding2.FetchedSavings,
    onboarding2.GetStartedComponent,
    onboarding2.HeardFromComponent,
    onboarding2.IncreaseFocusComponent,
    onboarding2.LayerSound,
    onboarding2.ListeningTipComponent,
    onboarding2.MeditationFollowUpComponent,
    onboarding2.MixSelection,
    onboarding2.OnboardingFollowUpComponent,
    onboarding2.PainReliefComponent,
    onboarding2.PersonalizingComponent,
    sheets.BreathworkAndSessionTimerComponent {

    // Copied from the retained component when this component is built, so every fragment under the
    // same retained component reads the very same provider object and gets whatever holder it
    // yields, rather than a provider of its own.
    @JvmField
    val upgradeCopyEntryTermsProvider: Provider<TaggedHolder> = retainedComponent.upgradeCopyEntryTermsProvider

    // A fragment's view-model factories are its activity's: the entry point hands back the
    // activity component's factory, so view models requested from a fragment and from its activity
    // go through the same factory setup.
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        activityComponent.getHiltInternalFactoryFactory()
}
