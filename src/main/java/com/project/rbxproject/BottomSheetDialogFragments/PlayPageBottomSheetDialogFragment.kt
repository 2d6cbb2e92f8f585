/*
 * Shows the play page as a bottom-sheet dialog: the loaded beat or session, volume, tone mode, the
 * list of playing ambient sounds and a premium card. onAttach takes the host activity's callbacks,
 * onCreateView builds DetailScreenBinding from the inflated layout, and onViewCreated sizes
 * spacers by screen height, wires clicks through numbered PlayPageClickListener kinds and observes
 * the view models with the view's lifecycle. Most listener, observer and handler objects receive
 * this fragment and act on its public fields and methods, so those fields are the state the page
 * shares. onDestroyView clears view-bound fields and onDetach clears the host callbacks, while the
 * timer view model's sheetOpen stays true from onCreate until onDismiss.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import adapters.MixAdapter
import adapters.SessionBeatAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.analytics.AnalyticsTracker
import app.analytics.FontFamilySpan
import app.analytics.ToastController
import app.analytics.ToneType
import app.audio.DispatchingClickListener
import app.audio.MixHost
import app.audio.PillLayoutChangeListener
import app.audio.SyncLabelSizeListener
import app.audio3.MixPlaybackCoordinator
import app.nordeza.ui.NordezaCardBinder
import app.ui.callbacks.FunctionObserverAdapter
import app.ui.callbacks.SwitchFunction0
import app.consent.TaggedHolder
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.UpgradeCopyActivationCoroutine
import app.copy.UpgradeCopyManager
import app.format.DecimalText
import app.home.model.OnboardingPrefs
import app.home.model.PaywallDoor
import app.copy.PaywallCopy
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository
import app.repository.SubscriptionRepository2
import app.results.FragmentResultHandler
import app.sheets.AmbientSoundSync
import app.sheets.BeatDescriptionLayoutListener
import app.sheets.BottomSheetStateCallback
import app.sheets.NordezaVolumeListener
import app.sheets.DismissBottomSheetListener
import app.sheets.PlayButtonClickListener
import app.sheets.playPageBeatNavJob
import app.sheets.playPageCategoriesNavJob
import app.sheets.PlayPageClickListener
import app.sheets.PlayPageLazyProvider
import app.sheets.PlayPageLifecycleCollector
import app.sheets.PlayPageObserver
import app.sheets.playPageSessionNavJob
import app.sheets.PlayPageStateHandler
import app.sheets.PlayPageStateSupplier
import app.sheets.PlayPageSubscriptionLifecycleCoroutine
import app.sheets.SeekBarChangeHandler
import app.sheets.SheetShowListener
import app.sheets.animateSlidingBackground
import app.sheets.TextColorAnimatorListener
import app.sheets.TextFitChecker
import app.sheets.ToggleButtonListener
import app.sheets.collectViewLifecycle
import app.sound.model.MixPlayingState
import app.ui.binding.DetailScreenBinding
import app.ui.binding.ScrollLayoutBinding
import app.ui.insets.BottomInsets
import app.util.MultiTypeHolder
import app.util2.NumberFormatter
import app.viewmodel.AmbientViewModel
import app.viewmodel.BelreniaViewModel
import app.viewmodel.PlayPageViewModel
import app.viewmodel.SessionStateViewModel
import app.viewmodel.SharedStateViewModel
import com.google.android.gms.internal.measurement.J1
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import app.blur.BlurView
import listeners.HostActivity
import java.text.BreakIterator
import java.util.Locale
import javax.inject.Inject
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PlayPageBottomSheetDialogFragment : Hilt_PlayPageBottomSheetDialogFragment(), MixHost {

    /**
     * Wraps the toast view that onViewCreated adds to the root; it is null before that and after
     * onDestroyView, so showToast quietly does nothing without a view.
     */
    var sessionTimerView: ToastController? = null
    /**
     * Every pro check in this class casts this to SubscriptionRepository and calls hasProAccess at
     * that moment, rather than reading the isPro snapshot.
     */
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository2
    @Inject
    lateinit var resourceManager: SoundLibrary
    @Inject
    lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator
    @Inject
    lateinit var viewAdapterUtility: NordezaCardBinder
    /**
     * A snapshot of pro access taken once in onViewCreated; it does not follow later subscription
     * changes.
     */
    var isPro: Boolean = false
    @Inject
    lateinit var upgradeCopyEntryTerms: TaggedHolder
    /**
     * Guards enableLockedIsochronic so its setup runs once per view. onViewCreated resets it to
     * false before the pro check, and revealControls reads it to decide whether the tone pill
     * needs its layout listener.
     */
    var lockedIsochronicEnabled = false
    /**
     * When true, onResume leaves the overlay icons as they are instead of calling hideOverlay.
     */
    var shouldSkipAnimation = false
    var pendingFlag = false
    /**
     * Both colours are read in onViewCreated and cleared in onDestroyView, so they are non-null
     * only while a view exists.
     */
    var primaryColor: Int? = null
    var secondaryColor: Int? = null
    /**
     * Holds the cleanup for the bottom-sheet callback that configureBottomSheet registers. It is
     * invoked before a new callback is added and again in onDestroyView, then cleared, so it never
     * refers to a callback from an earlier call.
     */
    var behaviorCleanup: SwitchFunction0? = null
    /**
     * Tracks which icon showFadeTransition and hideOverlay last faded to; each returns early when
     * already in its target state, so repeated calls do not restart the animations.
     */
    var overlayShown = false
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker
    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    /**
     * Created in onViewCreated with an empty list; updateAmbientList replaces its items, and the
     * play and report methods map adapter positions back to items through it.
     */
    var ambientAdapter: MixAdapter? = null
    var sessionBeatAdapter: SessionBeatAdapter? = null
    /**
     * Rebuilt from scratch on each updateAmbientList and holds only items whose sound is playing;
     * the adapter receives a copy made with toList, so clearing this list later does not change
     * what the adapter shows.
     */
    val filteredAmbientItems = ArrayList<AmbientItem>()
    val ambientLimit = 15
    var pendingFloat: Float? = null
    var lastFloat: Float? = null
    var beatTitle: String? = null
    var lastSection: String? = null
    var lastCount: Int? = null
    /**
     * Starts at 0, is set from getPlaybackStatus in onViewCreated and is nulled in onDestroyView.
     * isEligibleForUpsell needs it to equal 1, and updateCountText picks its summary text from it.
     */
    var playMode: Int? = 0
    /**
     * isLocked is delegated to this field, so writes through either name are seen by
     * isEligibleForUpsell; null counts as not eligible.
     */
    var upsellEligible: Boolean? = null
    var ambientCount: Int = 0
    /**
     * The last value passed to updateToggleAlpha. Null means there was no earlier call, in which
     * case the alphas are set directly without animation.
     */
    var toggleState: Boolean? = null
    val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
    val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
    /**
     * headline and subline hold the first and second header lines found by applyHighlightSpans, or
     * empty strings when fewer are found.
     */
    var headline: String = ""
    var subline: String = ""
    /**
     * Insertion-ordered set of sections already reported; add returns false for a repeat, so
     * trackSection sends each section at most once per fragment instance. onDestroyView does not
     * clear it, so a recreated view does not report the same section again.
     */
    val trackedSections = LinkedHashSet<String>()
    var cachedLabel: String? = null
    var cachedSubtitle: String? = null
    var layoutPending = false
    var layoutPassCount = 0
    /**
     * The title's line limit from the layout, captured in onCreateView before any truncation;
     * truncateTextToFit measures against it and writes it back to the view.
     */
    var maxLines: Int = 0
    /**
     * The five host callbacks below are set in onAttach only when the activity implements the
     * matching interface, are otherwise left null, and are cleared in onDetach; callers use safe
     * calls, so a missing host makes those calls no-ops.
     */
    var playButtonListener: PlayButtonClickListener? = null
    var nordezaVolumeListener: NordezaVolumeListener? = null
    var dismissListener: DismissBottomSheetListener? = null
    var toggleButtonListener: ToggleButtonListener? = null
    var soundsInterface: HostActivity? = null
    /**
     * Non-null from onCreateView until onDestroyView. Most methods reach views through safe calls
     * and do nothing without a view, while onViewCreated and setupTruncatedText assert it is
     * present.
     */
    var binding: DetailScreenBinding? = null
    /**
     * ViewModelLazy takes the store, factory and extras producers in that order, so here kind 6
     * supplies the store, 8 the factory and 7 the extras; the view model is created on first
     * access of value.
     */
    val timerViewModelLazy = ViewModelLazy(PlayPageViewModel::class, PlayPageLazyProvider(this, 6), PlayPageLazyProvider(this, 8), PlayPageLazyProvider(this, 7))
    val mixViewModelLazy = ViewModelLazy(BelreniaViewModel::class, PlayPageLazyProvider(this, 9), PlayPageLazyProvider(this, 11), PlayPageLazyProvider(this, 10))
    val ambientViewModelLazy = ViewModelLazy(AmbientViewModel::class, PlayPageLazyProvider(this, 12), PlayPageLazyProvider(this, 14), PlayPageLazyProvider(this, 13))
    val soundsViewModelLazy = ViewModelLazy(SessionStateViewModel::class, PlayPageLazyProvider(this, 0), PlayPageLazyProvider(this, 2), PlayPageLazyProvider(this, 1))
    /**
     * createViewModelLazy takes the store, extras and factory producers in that order, so across
     * all five lazies the lowest kind number supplies the store, the middle one the extras and the
     * highest one the factory.
     */
    val sharedStateViewModelLazy = createViewModelLazy(SharedStateViewModel::class, PlayPageLazyProvider(this, 3), PlayPageLazyProvider(this, 4), PlayPageLazyProvider(this, 5))
    /**
     * Replaced in onViewCreated by the copy UpgradeCopyManager resolves for the player card;
     * updatePremiumCard reads the current instance for its activation check and logging flag.
     */
    var paywallCopy: PaywallCopy = PaywallCopy(CopyScreen.PLAYER_CARD, null, null, Locale.ROOT, 0)
    var emptyAmbientList: Any = emptyList<Any?>()
    var pendingIndex = -1
    val multiTypeHolder = MultiTypeHolder(9, this)

    // What the page shows now, set from the play-page object (PlayPageObserver kind 0).
    /** 0 nothing loaded, 1 a beat, 2 a custom beat, 3 a session playlist. */
    var stateCode: Int? = null
    var title: String? = null
    var contentId: String? = null
    var sessionCount: Int? = null
    /**
     * Reading or writing isLocked reads or writes upsellEligible through property delegation; the
     * two never hold different values.
     */
    var isLocked: Boolean? by this::upsellEligible
    /** The image key of each session step, in order. */
    var beatPairs: List<String?> = emptyList()
    var currentIndex = 0
    var lastIconIndex = -1
    var countValue = 0
    var autoStartHandled = false
    var isPlaying = false
    var isTransitioning = false
    var sessionRunning = false
    var pendingValue: Any? = null
    // The description-shown event, sent once per beat.
    var lastBeatId: String? = null
    var lastDescription: String? = null
    var lastWasTruncated = false
    var descriptionWordCount = 0
    // The description-expanded event, sent once per beat in a row.
    var shouldTrackExpansion = true
    var lastExpandedBeatId: String? = null

    /** Fetches a beat's long description that the cache lacked and shows it. */
    suspend fun fetchBeatDescription(beatId: String) = app.sheets.BeatDescriptionLoadCoroutine(this, beatId)()

    companion object {
        // Fades a view in over 300 ms only when it is GONE; a VISIBLE, INVISIBLE or null view is
        // left untouched. Visibility changes right after the animation starts, so the view is
        // shown while its alpha runs from 0 to 1.
        fun fadeIn(view: View?) {
            val anim = AlphaAnimation(0.0f, 1.0f).apply { duration = 300L }
            if (view?.visibility == View.GONE) {
                view.startAnimation(anim)
                view.visibility = View.VISIBLE
            }
        }

        // The reverse of fadeIn: acts only on a VISIBLE view, starts a 300 ms fade and marks the
        // view GONE at once; INVISIBLE, GONE or null views are left as they are.
        fun fadeOut(view: View?) {
            val anim = AlphaAnimation(1.0f, 0.0f).apply { duration = 300L }
            if (view?.visibility == View.VISIBLE) {
                view.startAnimation(anim)
                view.visibility = View.GONE
            }
        }

        // Cross-fades an ImageView to a new drawable over 1000 ms by stacking the current and new
        // drawables in a TransitionDrawable.
        fun crossFadeImage(targetImageView: ImageView, newDrawable: Drawable) {
            // mutate gives this view its own drawable state, so the transition's alpha changes do
            // not leak into other users of the same drawable resource.
            val currentDrawable = targetImageView.drawable?.mutate()
            // With no current image there is nothing to fade from, so the new drawable is set
            // directly and no animation runs.
            if (currentDrawable == null) {
                targetImageView.setImageDrawable(newDrawable)
                return
            }
            val newDrawableCopy = newDrawable.mutate()
            val transitionDrawable = TransitionDrawable(arrayOf<Drawable?>(currentDrawable, newDrawableCopy))
            // Without cross-fade the first layer stays fully opaque while the second fades in over
            // it; enabling it fades the old image out as the new one comes in.
            transitionDrawable.isCrossFadeEnabled = true
            targetImageView.setImageDrawable(transitionDrawable)
            transitionDrawable.startTransition(1000)
        }
    }

    /**
     * Fills a string resource with the value formatted by DecimalText, or with "-" when the value
     * is null.
     */
    fun formatValueLabel(value: Float?): String {
        if (value == null) {
            return getString(2132017519, "-")
        }
        return requireContext().getString(2132017519, DecimalText.format(value))
    }

    /**
     * Hides the session list at once and fades out its card, tells the host when it is
     * MainActivity that the session was cleared, and resets the rating text.
     */
    fun hideSessionList() {
        this.binding?.listView?.visibility = View.GONE
        fadeOut(this.binding?.listCard)
        (activity as? MainActivity)?.onPlayPageSessionCleared()
        this.binding?.ratingText?.text = getString(2132017863)
    }

    /**
     * The reverse of showFadeTransition: when the overlay is shown, iconStart fades in, iconEnd
     * fades out and a colour animator drives TextColorAnimatorListener kind 0, all over 500 ms. It
     * returns at once when the overlay is already hidden.
     */
    fun hideOverlay() {
        if (!this.overlayShown) return
        this.overlayShown = false
        // Alphas are set to the animation start values first, so the first drawn frame already
        // matches where the animators begin.
        this.binding?.iconStart?.alpha = 0.0f
        this.binding?.iconEnd?.alpha = 1.0f
        val c2 = this.activity?.let { ContextCompat.getColor(it, 2131100737) }
        val c3 = this.activity?.let { ContextCompat.getColor(it, 2131100737) }
        val fadeIn = ObjectAnimator.ofFloat(this.binding?.iconStart, "alpha", 0.0f, 1.0f)
        val fadeOut = ObjectAnimator.ofFloat(this.binding?.iconEnd, "alpha", 1.0f, 0.0f)
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), c2, c3)
        animator.setDuration(500L)
        animator.addUpdateListener(TextColorAnimatorListener(this, 0))
        fadeIn.setDuration(500L)
        fadeOut.setDuration(500L)
        animator.start()
        fadeIn.start()
        fadeOut.start()
    }

    /**
     * Resolves ambientViewModelLazy, creating the view model on first call; it holds the ambient
     * items, the reset tick, the pause count and the set of playing sound ids used by the ambient
     * methods below.
     */
    fun getPlayPageViewModel(): AmbientViewModel {
        return (this.ambientViewModelLazy.value as AmbientViewModel)
    }

    /**
     * super.onAttach runs first, and Hilt injects fields during it. Each of the five host
     * interfaces is checked on its own: a match is stored, and a miss is logged to Crashlytics and
     * leaves that callback null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HostActivity) {
            soundsInterface = context
        } else {
            FirebaseCrashlytics.getInstance()
                .log("soundsInterface: onAttach: context is not soundsInterface")
        }
        if (context is ToggleButtonListener) {
            toggleButtonListener = context
        } else {
            FirebaseCrashlytics.getInstance()
                .log("toggleButtonInterface: onAttach: context is not ToggleButtonInterface")
            toggleButtonListener = null
        }
        if (context is NordezaVolumeListener) {
            nordezaVolumeListener = context
        } else {
            FirebaseCrashlytics.getInstance()
                .log("nordezaVolumeListener: onAttach: context is not OnFragmentInteractionListener")
            nordezaVolumeListener = null
        }
        if (context is DismissBottomSheetListener) {
            dismissListener = context
        } else {
            FirebaseCrashlytics.getInstance()
                .log("DismissBottomSheetAndChangeFragmentListener: onAttach: context is not OnFragmentInteractionListener")
            dismissListener = null
        }
        if (context is PlayButtonClickListener) {
            playButtonListener = context
        } else {
            FirebaseCrashlytics.getInstance()
                .log("PlayPageBottomSheetDialogFragment: onAttach: context is not PlayButtonOnClickListener")
            playButtonListener = null
        }
    }

    /**
     * Resolves timerViewModelLazy on first call; this view model carries sheetOpen, volume,
     * play-page object, play/pause icon, tone mode and request count state for the page.
     */
    fun getTimerViewModel(): PlayPageViewModel {
        return (this.timerViewModelLazy.value as PlayPageViewModel)
    }

    /**
     * sheetOpen goes true once per fragment instance here and is set back to false in onDismiss,
     * so it reflects whether the sheet is up rather than whether its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTimerViewModel().sheetOpen.value = true
    }

    fun getSoundsViewModel(): SessionStateViewModel {
        return (this.soundsViewModelLazy.value as SessionStateViewModel)
    }

    fun getMixViewModel(): BelreniaViewModel {
        return (this.mixViewModelLazy.value as BelreniaViewModel)
    }

    /**
     * Inflates the layout and looks up each child by id. Required children throw a
     * NullPointerException naming the missing resource, some lookups keep a nullable result, and
     * the found views are passed to DetailScreenBinding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558650, container, false)

        // Builds the error thrown when a required child view is absent from the inflated layout
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val titleText = ViewBindings.findChildViewById<TextView>(view, 2131361808)
            ?: throw missingView(view, 2131361808)
        val descriptionCard = ViewBindings.findChildViewById<MaterialCardView>(view, 2131361809)
            ?: throw missingView(view, 2131361809)
        // The result is discarded, but the lookup still throws when this child is missing, so the
        // layout must contain it.
        ViewBindings.findChildViewById<TextView>(view, 2131361810) ?: throw missingView(view, 2131361810)
        val addAmbientButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361924)
            ?: throw missingView(view, 2131361924)
        val addMoreButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361925)
            ?: throw missingView(view, 2131361925)
        val mixTitleText = ViewBindings.findChildViewById<TextView>(view, 2131361926)
            ?: throw missingView(view, 2131361926)
        ViewBindings.findChildViewById<MaterialCardView>(view, 2131361944) ?: throw missingView(view, 2131361944)
        val mixSubtitleText = ViewBindings.findChildViewById<TextView>(view, 2131361952)
            ?: throw missingView(view, 2131361952)
        val mixDetailText = ViewBindings.findChildViewById<TextView>(view, 2131362011)
            ?: throw missingView(view, 2131362011)
        // The blur view may be absent; setBlurOverlayVisible checks it for null before use.
        val blurBackground = ViewBindings.findChildViewById<BlurView>(view, 2131362014)
        ViewBindings.findChildViewById<ImageView>(view, 2131362015)
        ViewBindings.findChildViewById<View>(view, 2131362016)
        ViewBindings.findChildViewById<ImageView>(view, 2131362017)
        ViewBindings.findChildViewById<TextView>(view, 2131362018)
        val timeText = ViewBindings.findChildViewById<TextView>(view, 2131362019)
            ?: throw missingView(view, 2131362019)
        val volumeLabel = ViewBindings.findChildViewById<TextView>(view, 2131362020)
            ?: throw missingView(view, 2131362020)
        val volumeSeekBar = ViewBindings.findChildViewById<SeekBar>(view, 2131362022)
            ?: throw missingView(view, 2131362022)
        val volumeValueText = ViewBindings.findChildViewById<TextView>(view, 2131362023)
            ?: throw missingView(view, 2131362023)
        val sessionTypeText = ViewBindings.findChildViewById<TextView>(view, 2131362034)
            ?: throw missingView(view, 2131362034)
        ViewBindings.findChildViewById<MaterialCardView>(view, 2131362035) ?: throw missingView(view, 2131362035)
        val binauralText = ViewBindings.findChildViewById<TextView>(view, 2131362033)
            ?: throw missingView(view, 2131362033)
        ViewBindings.findChildViewById<TextView>(view, 2131362056)
        ViewBindings.findChildViewById<View>(view, 2131362132)
        ViewBindings.findChildViewById<View>(view, 2131362133)
        val editAmbientButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362140)
            ?: throw missingView(view, 2131362140)
        val infoButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362141)
            ?: throw missingView(view, 2131362141)
        ViewBindings.findChildViewById<View>(view, 2131362190)
        ViewBindings.findChildViewById<TextView>(view, 2131362195)
        val nordezaButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362235)
            ?: throw missingView(view, 2131362235)
        val closeButton = ViewBindings.findChildViewById<ImageButton>(view, 2131362271)
            ?: throw missingView(view, 2131362271)
        ViewBindings.findChildViewById<View>(view, 2131362313) ?: throw missingView(view, 2131362313)
        val coverImage = ViewBindings.findChildViewById<ImageView>(view, 2131362349)
            ?: throw missingView(view, 2131362349)
        val thumbnailImage = ViewBindings.findChildViewById<ImageView>(view, 2131362350)
            ?: throw missingView(view, 2131362350)
        val textView = ViewBindings.findChildViewById<TextView>(view, 2131362351)
            ?: throw missingView(view, 2131362351)
        // The premium card's three children are looked up inside the card view rather than the
        // root, then grouped into a ScrollLayoutBinding with the card as its root; the card must
        // be a CardView or the cast fails.
        val premiumCardView = ViewBindings.findChildViewById<View>(view, 2131362390)
            ?: throw missingView(view, 2131362390)
        val premiumCardRoot = premiumCardView as CardView
        val premiumHeadline = ViewBindings.findChildViewById<TextView>(premiumCardView, 2131362392)
            ?: throw missingView(premiumCardView, 2131362392)
        val premiumBody = ViewBindings.findChildViewById<TextView>(premiumCardView, 2131363168)
            ?: throw missingView(premiumCardView, 2131363168)
        val premiumButton = ViewBindings.findChildViewById<MaterialButton>(premiumCardView, 2131363316)
            ?: throw missingView(premiumCardView, 2131363316)
        val premiumCard = ScrollLayoutBinding(premiumCardRoot, premiumHeadline, premiumBody, premiumButton, 3)
        ViewBindings.findChildViewById<ImageView>(view, 2131362396)
        ViewBindings.findChildViewById<TextView>(view, 2131362418)
        ViewBindings.findChildViewById<View>(view, 2131362480) ?: throw missingView(view, 2131362480)
        val iconImage = ViewBindings.findChildViewById<ImageView>(view, 2131362481)
            ?: throw missingView(view, 2131362481)
        val dividerTop = ViewBindings.findChildViewById<View>(view, 2131362482)
            ?: throw missingView(view, 2131362482)
        val isochronicHalf = ViewBindings.findChildViewById<LinearLayout>(view, 2131362511)
            ?: throw missingView(view, 2131362511)
        val isochronicText = ViewBindings.findChildViewById<TextView>(view, 2131362509)
            ?: throw missingView(view, 2131362509)
        ViewBindings.findChildViewById<View>(view, 2131362535) ?: throw missingView(view, 2131362535)
        ViewBindings.findChildViewById<View>(view, 2131362536) ?: throw missingView(view, 2131362536)
        val llBinauralIsochronic = ViewBindings.findChildViewById<FrameLayout>(view, 2131362575)
            ?: throw missingView(view, 2131362575)
        val lockIcon = ViewBindings.findChildViewById<ImageView>(view, 2131362584)
            ?: throw missingView(view, 2131362584)
        val mixSaveButton = ViewBindings.findChildViewById<View>(view, 2131362665)
            ?: throw missingView(view, 2131362665)
        ViewBindings.findChildViewById<NestedScrollView>(view, 2131362725) ?: throw missingView(view, 2131362725)
        val infoTextOne = ViewBindings.findChildViewById<TextView>(view, 2131362743)
            ?: throw missingView(view, 2131362743)
        val infoTextTwo = ViewBindings.findChildViewById<TextView>(view, 2131362748)
            ?: throw missingView(view, 2131362748)
        val sessionLabel = ViewBindings.findChildViewById<TextView>(view, 2131362758)
            ?: throw missingView(view, 2131362758)
        val infoTextThree = ViewBindings.findChildViewById<TextView>(view, 2131362759)
            ?: throw missingView(view, 2131362759)
        val infoTextFour = ViewBindings.findChildViewById<TextView>(view, 2131362760)
            ?: throw missingView(view, 2131362760)
        val menuButton = ViewBindings.findChildViewById<ImageButton>(view, 2131362854)
            ?: throw missingView(view, 2131362854)
        val headerImage = ViewBindings.findChildViewById<ImageView>(view, 2131362856)
            ?: throw missingView(view, 2131362856)
        // The root must be a CoordinatorLayout. It is passed twice to the binding, as root and as
        // coordinator root, and onViewCreated adds the toast to it with CoordinatorLayout layout
        // params.
        val coordinator = view as CoordinatorLayout
        val sessionCard = ViewBindings.findChildViewById<MaterialCardView>(view, 2131362864)
            ?: throw missingView(view, 2131362864)
        val sessionList = ViewBindings.findChildViewById<RecyclerView>(view, 2131362865)
            ?: throw missingView(view, 2131362865)
        ViewBindings.findChildViewById<TextView>(view, 2131362866) ?: throw missingView(view, 2131362866)
        ViewBindings.findChildViewById<TextView>(view, 2131363038)
        ViewBindings.findChildViewById<ImageView>(view, 2131363058) ?: throw missingView(view, 2131363058)
        val optionsButton = ViewBindings.findChildViewById<View>(view, 2131363059)
            ?: throw missingView(view, 2131363059)
        val modePill = ViewBindings.findChildViewById<View>(view, 2131363077)
            ?: throw missingView(view, 2131363077)
        val ambientList = ViewBindings.findChildViewById<RecyclerView>(view, 2131363097)
            ?: throw missingView(view, 2131363097)
        ViewBindings.findChildViewById<TextView>(view, 2131363098) ?: throw missingView(view, 2131363098)
        val descriptionSpacer = ViewBindings.findChildViewById<View>(view, 2131363106)
        val controlsSpacer = ViewBindings.findChildViewById<View>(view, 2131363107)
            ?: throw missingView(view, 2131363107)
        val titleSpacer = ViewBindings.findChildViewById<View>(view, 2131363108)
        val modeSpacer = ViewBindings.findChildViewById<View>(view, 2131363109)
        val volumeSpacer = ViewBindings.findChildViewById<View>(view, 2131363111)
        val ambientSpacer = ViewBindings.findChildViewById<View>(view, 2131363114)
        val bottomSpacer = ViewBindings.findChildViewById<View>(view, 2131363115)
            ?: throw missingView(view, 2131363115)
        val premiumSpacer = ViewBindings.findChildViewById<View>(view, 2131363116)
            ?: throw missingView(view, 2131363116)
        ViewBindings.findChildViewById<View>(view, 2131363146) ?: throw missingView(view, 2131363146)
        ViewBindings.findChildViewById<View>(view, 2131363153)
        ViewBindings.findChildViewById<ImageButton>(view, 2131363154)
        ViewBindings.findChildViewById<TextView>(view, 2131363155)
        ViewBindings.findChildViewById<TextView>(view, 2131363156)
        val iconStart = ViewBindings.findChildViewById<ImageView>(view, 2131363238)
            ?: throw missingView(view, 2131363238)
        val iconEnd = ViewBindings.findChildViewById<ImageView>(view, 2131363239)
            ?: throw missingView(view, 2131363239)
        val timerButton = ViewBindings.findChildViewById<View>(view, 2131363246)
            ?: throw missingView(view, 2131363246)
        val modeToggle = ViewBindings.findChildViewById<ToggleButton>(view, 2131363271)
            ?: throw missingView(view, 2131363271)
        val topSpacer = ViewBindings.findChildViewById<View>(view, 2131363278)
            ?: throw missingView(view, 2131363278)
        ViewBindings.findChildViewById<View>(view, 2131363284) ?: throw missingView(view, 2131363284)
        val upgradeButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131363331)
            ?: throw missingView(view, 2131363331)
        // The arguments are positional, so their order must match DetailScreenBinding's parameter
        // order exactly; swapping two views of the same type would compile but bind the wrong
        // views.
        this.binding = DetailScreenBinding(
            coordinator,
            titleText,
            descriptionCard,
            addAmbientButton,
            addMoreButton,
            mixTitleText,
            mixSubtitleText,
            mixDetailText,
            blurBackground,
            timeText,
            volumeLabel,
            volumeSeekBar,
            volumeValueText,
            sessionTypeText,
            binauralText,
            editAmbientButton,
            infoButton,
            nordezaButton,
            closeButton,
            coverImage,
            thumbnailImage,
            textView,
            premiumCard,
            iconImage,
            dividerTop,
            isochronicHalf,
            isochronicText,
            llBinauralIsochronic,
            lockIcon,
            mixSaveButton,
            infoTextOne,
            infoTextTwo,
            sessionLabel,
            infoTextThree,
            infoTextFour,
            menuButton,
            headerImage,
            coordinator,
            sessionCard,
            sessionList,
            optionsButton,
            modePill,
            ambientList,
            descriptionSpacer,
            controlsSpacer,
            titleSpacer,
            modeSpacer,
            volumeSpacer,
            ambientSpacer,
            bottomSpacer,
            premiumSpacer,
            iconStart,
            iconEnd,
            timerButton,
            modeToggle,
            topSpacer,
            upgradeButton
        )
        // Captured before any truncation edits the title, so truncateTextToFit always measures
        // against the layout's own limit.
        this.maxLines = titleText.maxLines
        val rootLayout2 = this.binding?.root
        return rootLayout2
    }

    /**
     * All three conditions must hold: play mode 1, upsellEligible true with null counting as
     * false, and no pro access. For example, mode 1 with upsellEligible true for a pro user gives
     * false.
     */
    fun isEligibleForUpsell(): Boolean {
        return this.playMode == 1 && this.upsellEligible == true && !(subscriptionRepository as SubscriptionRepository).hasProAccess()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Modes 0, 1 and 2 each first hide the sheet through configureBottomSheet, then launch their
     * navigation job; any other mode does nothing. The job runs on a new MainScope made for each
     * call, not the view's lifecycleScope, so destroying the view does not cancel it.
     */
    fun startPlaybackAction(mode: Int) {
        val sessionsScope = MainScope()
        when (mode) {
            0 -> {
                configureBottomSheet()
                sessionsScope.launch { playPageCategoriesNavJob() }
            }

            1 -> {
                configureBottomSheet()
                sessionsScope.launch { playPageBeatNavJob() }
            }

            2 -> {
                configureBottomSheet()
                sessionsScope.launch { playPageSessionNavJob() }
            }
        }
    }

    /**
     * Clears view-bound state before calling super. playMode becomes null, so isEligibleForUpsell
     * is false until onViewCreated sets it again.
     */
    override fun onDestroyView() {
        this.primaryColor = null
        this.secondaryColor = null
        this.filteredAmbientItems.clear()
        this.pendingFloat = null
        this.lastFloat = null
        this.lastSection = null
        this.lastCount = null
        this.playMode = null
        this.beatTitle = null
        val sessionTimerView = this.sessionTimerView
        if (sessionTimerView != null) {
            // A pending hide runnable is removed from the toast's handler so it cannot fire
            // against a detached view, and a visible toast is hidden before the controller is
            // dropped.
            val pendingHide = sessionTimerView.hideRunnable
            if (pendingHide != null) {
                sessionTimerView.handler.removeCallbacks(pendingHide)
            }
            sessionTimerView.hideRunnable = null
            if (sessionTimerView.toastView.visibility == View.VISIBLE) {
                sessionTimerView.hide()
            }
        }
        this.sessionTimerView = null
        this.toggleState = null
        // Unregisters the bottom-sheet callback from the last configureBottomSheet call, then
        // drops the cleanup so it is not run twice.
        behaviorCleanup?.invoke()
        behaviorCleanup = null
        this.binding = null
        super.onDestroyView()
    }

    /**
     * Maps an adapter position to the item's originalPosition and runs AmbientSoundSync with the
     * value on the main dispatcher in the view's lifecycle scope, so the work is cancelled with
     * the view. A position outside the list gives no item and nothing runs.
     */
    fun reportAmbientItemPlay(position: Int, value: Int) {
        val adapter = this.ambientAdapter
        if (adapter != null) {
            val item = adapter.items?.getOrNull(position) as AmbientItem?
            if (item != null) {
                val originalPosition = item.originalPosition
                viewLifecycleOwner.lifecycleScope.launch(
                    Dispatchers.Main,
                    block = AmbientSoundSync(this, originalPosition, value)
                )
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        soundsInterface = null
        toggleButtonListener = null
        nordezaVolumeListener = null
        dismissListener = null
        playButtonListener = null
    }

    /**
     * Acts on the ambient row at an adapter position: stops any playing mix, promotes the current
     * mix, removes the row, tells the host about the item's original position and stops its
     * playback, decrements resetTick and the active request count, rebuilds the list and records
     * the position in pauseCount. Out-of-range positions do nothing.
     */
    fun playAmbientItem(position: Int) {
        this.ambientAdapter?.let { adapter ->
            val item = adapter.items?.getOrNull(position) as AmbientItem?
            if (item != null) {
                val pos = item.originalPosition
                finishSession()
                MixPlaybackCoordinator.promoteToCurrentMix(mixPlaybackCoordinator)
                // The tick is read before stopPlayback runs and written after, so the stored value
                // is the earlier reading minus one; for example 3 becomes 2, and a null tick
                // becomes -1.
                var count = getPlayPageViewModel().resetTick.value ?: 0
                ambientAdapter?.notifyItemRemoved(position)
                soundsInterface?.onTabSelected(pos)
                getPlayPageViewModel().stopPlayback(pos, null)
                count--
                getPlayPageViewModel().resetTick.value = count
                getTimerViewModel().decrementActiveRequests()
                val list = getPlayPageViewModel().ambientItems.value
                // Rebuilds the list from the view model's current items, so the shown rows again
                // follow the playing sound ids; a null list yields an empty, hidden list.
                updateAmbientList(list ?: emptyList())
                getPlayPageViewModel().pauseCount.value = pos
            }
        }
    }

    /**
     * Shows one of two labels and crossfades between the badge and avatar images: true gives badge
     * alpha 0 and avatar 1, false the reverse. It animates over 500 ms from the current alphas
     * only when an earlier state exists and differs; a first call (null to true) or a repeat of
     * the same value sets the alphas directly.
     */
    fun updateToggleAlpha(requireLockedIso: Boolean) {
        val previousState = this.toggleState
        val stateChanged = previousState != null && previousState != requireLockedIso
        this.toggleState = requireLockedIso
        binding?.nameText?.text =
            getString(if (requireLockedIso) 2132017892 else 2132017891)
        val thumbnailAlpha = if (requireLockedIso) 0f else 1f
        val coverAlpha = if (requireLockedIso) 1f else 0f
        if (stateChanged) {
            binding?.badgeImage?.let { view ->
                ObjectAnimator.ofFloat(
                    view,
                    View.ALPHA,
                    view.alpha,
                    thumbnailAlpha
                ).setDuration(500L).start()
            }
            binding?.avatarImage?.let { view ->
                ObjectAnimator.ofFloat(
                    view,
                    View.ALPHA,
                    view.alpha,
                    coverAlpha
                ).setDuration(500L).start()
            }
        } else {
            binding?.badgeImage?.alpha = thumbnailAlpha
            binding?.avatarImage?.alpha = coverAlpha
        }
    }

    /**
     * Keeps the title's full text as a plain string before applyHighlightSpans restyles it, then
     * hands that string to the click listener kind 16 and to a global layout listener, so both
     * work from the untruncated text.
     */
    fun setupTruncatedText() {
        val fullBeatText = this.binding?.titleText?.text.toString()
        applyHighlightSpans(this.binding?.titleText!!)
        this.binding?.titleText?.setOnClickListener(
            DispatchingClickListener(
                this,
                16,
                fullBeatText
            )
        )
        this.binding?.titleText?.viewTreeObserver?.addOnGlobalLayoutListener(
            BeatDescriptionLayoutListener(
                this,
                fullBeatText
            )
        )
    }

    /**
     * Dialogs opened through the MixHost interface are placed in this sheet's child fragment
     * manager.
     */
    override fun fragmentManager() = childFragmentManager

    /**
     * Shows the message for 2000 ms in the sheet's own toast; without a view the controller is
     * null and nothing is shown.
     */
    override fun showToast(message: String) {
        sessionTimerView?.showMessage(2000L, message)
    }

    /** The mirror of revealControls: the page without a beat (state 0). */
    fun hideControls() {
        this.binding?.separatorFour?.visibility = View.GONE
        this.binding?.infoTextTwo?.visibility = View.VISIBLE
        this.binding?.primaryButton?.visibility = View.VISIBLE
        // The session label is formatted with a count of 0 here, while revealControls uses 1.
        this.binding?.infoTextThree?.text = getSessionLabel(0)
        this.binding?.actionButtonThree?.visibility = View.GONE
        this.binding?.descriptionText?.visibility = View.GONE
        this.binding?.volumeSeekBar?.visibility = View.GONE
        this.binding?.countText?.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Sets the summary text only while no mix is playing. Modes other than 0 with more than one
     * item, a count of 0, and mode 0 with one or more items show the generic string. Modes 1 to 3
     * with exactly one item show the beat title, cut to its first 30 characters plus "..." when
     * longer (a 35-character title becomes 33 characters). Other combinations, such as mode 4 with
     * one item, leave the text unchanged.
     */
    fun updateCountText(count: Int) {
        if (!mixPlaybackCoordinator.isPlayingMix()) {
            if (this.playMode != 0 && count > 1) {
                this.binding?.summaryText?.text = getString(2132017873)
            } else {
                if ((this.playMode == 1 || this.playMode == 2 || this.playMode == 3) && count == 1) {
                    val title = this.beatTitle
                    if (title != null) {
                        this.binding?.summaryText?.text =
                            if (title.length > 30) title.substring(0, 30) + "..." else title
                    } else {
                        this.binding?.summaryText?.text = getString(2132017873)
                    }
                    return
                }
                if (count == 0) {
                    this.binding?.summaryText?.text = getString(2132017873)
                } else if (this.playMode == 0 && count >= 1) {
                    this.binding?.summaryText?.text = getString(2132017873)
                }
            }
        }
    }

    /**
     * Resets the overlay icons when the sheet comes back, but only if iconEnd is showing and
     * skipping is off; hideOverlay itself also returns unless overlayShown is true. With no view
     * the alpha reads as 0 and nothing happens.
     */
    override fun onResume() {
        super.onResume()
        val it = this.binding
        val iconEnd = it?.iconEnd
        val alpha = if (it != null && iconEnd != null) iconEnd.alpha else 0f
        if (alpha > 0f && !this.shouldSkipAnimation) {
            hideOverlay()
        }
    }

    /**
     * wasHidden is true only when the mode frame was hidden before this call. The pill listener is added
     * only then, and only if the pill has not been measured yet.
     */
    fun revealControls() {
        val it = this.binding
        // The divider grows to 35% of screen height once a beat is shown, against the 3% set in
        // onViewCreated; on a 2000 px tall screen that is 700 px.
        setHeightFraction(it?.dividerTop, 0.35)
        val s0 = this.binding
        val overlayFrame = s0?.overlayFrame
        val wasHidden = overlayFrame != null && overlayFrame.visibility != View.VISIBLE
        overlayFrame?.visibility = View.VISIBLE

        if (wasHidden && this.lockedIsochronicEnabled) {
            val pb = this.binding
            if (pb != null) {
                val pill = pb.separatorTwo
                val isIsochronicSelected = PlayPageStateSupplier(this, 0)
                // A width of 0 or less means the pill has not been laid out yet, so sizing waits
                // for its layout change; a pill that already has a width gets no listener.
                if (pill.width <= 0) {
                    pill.addOnLayoutChangeListener(PillLayoutChangeListener(0, isIsochronicSelected))
                }
            }
        }
        this.binding?.separatorFour?.visibility = View.VISIBLE
        this.binding?.infoTextTwo?.visibility = View.GONE
        this.binding?.primaryButton?.visibility = View.GONE
        this.binding?.infoTextThree?.text = getSessionLabel(1)
        this.binding?.actionButtonThree?.visibility = View.VISIBLE
        this.binding?.descriptionText?.visibility = View.VISIBLE
        this.binding?.volumeSeekBar?.visibility = View.VISIBLE
        this.binding?.countText?.visibility = View.VISIBLE
        val binding = this.binding
        if (binding != null) {
            // The seek bar starts from the timer view model's volume, or 50 when none is set yet.
            binding.volumeSeekBar.progress = getTimerViewModel().volumeLive.value ?: 50
        }
    }

    /**
     * Shows the premium card and its separator only when the user has no pro access and the stored
     * visibility flag is false (its default); otherwise both are hidden. While shown, the card's
     * third view opens click kind 14.
     */
    fun updatePremiumCard() {
        if (!(subscriptionRepository as SubscriptionRepository).hasProAccess() && !sharedPreferencesManager.getBoolean(
                "PLAY_PAGE_PREMIUM_CARD_VIEW_VISIBILITY",
                false
            )
        ) {
            binding?.includedToolbar?.root?.visibility = View.VISIBLE
            binding?.separatorTen?.visibility = View.VISIBLE
            val lifecycleScope = viewLifecycleOwner.lifecycleScope
            val copy = this.paywallCopy
            val terms = this.upgradeCopyEntryTerms
            val routeState = PaywallDoor.THROUGH_THE_PAYWALL_ROUTE
            val viewerHoldsPremium = PlayPageStateSupplier(this, 1)
            val analyticsProvider = this.mixpanelWrapper
            // compareAndSet lets only the first call per PaywallCopy instance launch the
            // activation coroutine, so repeated calls do not log it twice; onViewCreated installs
            // a new copy, so a recreated view may log once more.
            if (copy.isActivationEligible() && copy.activationLogged.compareAndSet(false, true)) {
                lifecycleScope.launch {
                    UpgradeCopyActivationCoroutine(
                        terms,
                        routeState,
                        copy,
                        viewerHoldsPremium,
                        analyticsProvider
                    ).run()
                }
            }
            binding?.includedToolbar?.thirdView?.setOnClickListener(
                PlayPageClickListener(
                    this,
                    14
                )
            )
            return
        }
        binding?.includedToolbar?.root?.visibility = View.GONE
        binding?.separatorTen?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Any failure setting the status bar colour is recorded to Crashlytics instead of crashing
        // the sheet.
        try {
            activity?.window?.statusBarColor = resources.getColor(2131100731, null)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Runs only when a mix is playing: stops all sounds, marks the player state EMPTY and
     * refreshes the summary text from ambientCount before handing that same text to the host's
     * music notification, so the notification gets the updated text.
     */
    fun finishSession() {
        if (mixPlaybackCoordinator.isPlayingMix()) {
            mixPlaybackCoordinator.stopAll()
            getTimerViewModel().playerStateLive.value = MixPlayingState.EMPTY
            updateCountText(this.ambientCount)
            soundsInterface?.updateMusicNotification(
                this.binding?.summaryText?.text.toString()
            )
        }
    }

    /**
     * Cuts the title so that its prefix plus the "more" cue fits within maxLines, keeping the
     * existing spans. The cut starts five characters before the end of the last allowed line,
     * snaps back to a character boundary and keeps stepping back until TextFitChecker accepts it
     * or the start of that line is reached.
     */
    fun truncateTextToFit(fullText: String) {
        val it = this.binding
        if (it != null) {
            val textView = it.titleText
            val localMaxLines = this.maxLines
            val moreCue = getString(2132017874)

            // Get existing spans from the current text, if any
            val originalSpannable: SpannableString = when (val existingText = textView.text) {
                is SpannableString -> existingText
                is SpannedString -> SpannableString(existingText)
                else -> SpannableString(fullText)
            }

            val layout = textView.layout
            // Before the view is first laid out there is no layout to measure, so the cut offset
            // is 0.
            val truncatedEnd = if (layout == null) {
                0
            } else {
                val lastLine = localMaxLines - 1
                val startOffset = minOf(layout.getLineStart(lastLine), fullText.length)
                val endOffset = minOf(layout.getLineEnd(lastLine), fullText.length)
                val cutFits = TextFitChecker(fullText, originalSpannable, moreCue, textView, localMaxLines, layout)

                // Find a character-safe offset using BreakIterator
                val breakIterator = BreakIterator.getCharacterInstance()
                breakIterator.setText(fullText)
                var candidate = minOf(endOffset, fullText.length)
                // Example: a last line ending at offset 120 gives a first candidate of 115; an end
                // below 5 is used as it is. A candidate inside a multi-unit character moves to the
                // boundary before it.
                if (candidate >= 5) {
                    candidate -= 5
                }
                if (!breakIterator.isBoundary(candidate)) {
                    candidate = breakIterator.preceding(candidate)
                }

                // Step back until the prefix plus the more cue fits in the allowed lines
                while (candidate > startOffset && !cutFits.invoke(candidate)) {
                    candidate = breakIterator.preceding(candidate)
                }
                candidate
            }

            textView.text = J1.b(fullText, originalSpannable, truncatedEnd, moreCue)
            // The line limit is written back from the captured value so later measurements use the
            // layout's limit.
            textView.maxLines = localMaxLines
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? MainActivity)?.sheetOverlayManager?.attach(childFragmentManager)
        // onCreateView always sets the binding before this runs, so asserting it is present holds
        // here.
        val currentBinding = this.binding!!
        val parent = currentBinding.coordinatorRoot
        val context = parent.context
        val density = context.resources.displayMetrics.density
        // The toast is built in code, starts hidden and is added to the coordinator root;
        // elevation and bottom margin are in dp scaled by density, so at density 3 the elevation
        // is 36 px and the margin 168 px.
        val toastView = LayoutInflater.from(context).inflate(2131558540, parent, false)
        toastView.visibility = View.GONE
        toastView.elevation = 12.0f * density
        val sideMargin = context.resources.getDimensionPixelSize(2131166309)
        val bottomMargin = (56 * density).toInt()
        val toastParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        toastParams.gravity = 81
        toastParams.setMargins(sideMargin, 0, sideMargin, bottomMargin)
        parent.addView(toastView, toastParams)
        BottomInsets.applyTo(parent, toastView, bottomMargin)
        // Created after the toast view is added, so showToast works from here until onDestroyView.
        this.sessionTimerView = ToastController(toastView)
        this.isPro = (subscriptionRepository as SubscriptionRepository).hasProAccess()
        // Resolves the player-card copy, then binds the card's headline and body to it using the
        // offer state for the paywall route; firstView and secondView must be TextViews for the
        // casts.
        val copy = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.PLAYER_CARD)
        this.paywallCopy = copy
        val card = this.binding?.includedToolbar
        if (card != null) {
            val state = upgradeCopyEntryTerms.resolveOfferState(copy, PaywallDoor.THROUGH_THE_PAYWALL_ROUTE).state
            val currentCopy = this.paywallCopy
            PaywallCopy.bindText(currentCopy, card.firstView as TextView, CardLabel.PLAYER_CARD_HEADLINE, state)
            PaywallCopy.bindText(currentCopy, card.secondView as TextView, CardLabel.PLAYER_CARD_BODY, state)
        }
        // The timer hint is shown only when the arguments explicitly set the flag; missing
        // arguments or a missing key count as false.
        val showTimerHint = arguments?.getBoolean("show_session_timer_hint", false) == true
        dialog?.setOnShowListener(SheetShowListener(this, showTimerHint))
        // Each spacer's height becomes a fraction of the screen height; at 2400 px, 0.02 gives 48
        // px and 0.015 gives 36 px.
        setHeightFraction(this.binding?.spacerView, 0.02)
        setHeightFraction(this.binding?.separatorFour, 0.03)
        setHeightFraction(this.binding?.separatorEight, 0.04)
        setHeightFraction(this.binding?.separatorFive, 0.02)
        setHeightFraction(this.binding?.dividerTop, 0.03)
        setHeightFraction(this.binding?.separatorThree, 0.015)
        setHeightFraction(this.binding?.separatorNine, 0.02)
        setHeightFraction(this.binding?.separatorSix, 0.015)
        setHeightFraction(this.binding?.separatorSeven, 0.02)
        setHeightFraction(this.binding?.separatorTen, 0.02)
        this.primaryColor = ContextCompat.getColor(requireContext(), 2131100737)
        this.secondaryColor = ContextCompat.getColor(requireContext(), 2131100737)
        val modeBinding = this.binding
        if (modeBinding != null) {
            // Keeps the binaural and isochronic labels in step whenever the mode switch is laid
            // out again.
            val modeSwitch = modeBinding.overlayFrame
            val binauralLabel = modeBinding.reviewText
            val isochronicLabel = modeBinding.infoTextOne
            modeSwitch.addOnLayoutChangeListener(SyncLabelSizeListener(binauralLabel, isochronicLabel))
        }
        // Play mode is read before the observers are registered, so the first delivered update
        // already sees it.
        this.playMode = getTimerViewModel().getPlaybackStatus()
        getTimerViewModel().playPageObjectLive.observe(viewLifecycleOwner, PlayPageObserver(this, 0))
        updatePremiumCard()
        // Every click target uses the same listener class and is told apart only by its kind
        // number, so each number must match the branch that handles it.
        this.binding?.primaryButton?.setOnClickListener(PlayPageClickListener(this, 1))
        this.binding?.actionButtonThree?.setOnClickListener(PlayPageClickListener(this, 2))
        this.binding?.volumeSeekBar?.setOnSeekBarChangeListener(SeekBarChangeHandler(2, this))
        this.binding?.secondaryButton?.setOnClickListener(PlayPageClickListener(this, 6))
        this.binding?.actionButtonOne?.setOnClickListener(PlayPageClickListener(this, 7))
        this.binding?.dividerBottom?.setOnClickListener(PlayPageClickListener(this, 0))
        this.binding?.closeButton?.setOnClickListener(PlayPageClickListener(this, 5))
        // Observed with the view as owner, so this observer is removed when the view is
        // destroyed.
        getTimerViewModel().playPauseIconLive.observe(viewLifecycleOwner, PlayPageObserver(this, 1))
        this.binding?.backButton?.setOnClickListener(PlayPageClickListener(this, 3))
        this.binding?.footerDivider?.setOnClickListener(PlayPageClickListener(this, 15))
        // The three mix view-model values go through separate handler kinds; updateMixTitle also
        // reads isTimerActive and timerFinished directly.
        getMixViewModel().isTimerActive.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(PlayPageStateHandler(this, 3), 10)
        )
        getMixViewModel().lastMessage.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(PlayPageStateHandler(this, 4), 10)
        )
        getMixViewModel().timerFinished.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(PlayPageStateHandler(this, 5), 10)
        )
        getTimerViewModel().activeRequestCount.observe(viewLifecycleOwner, PlayPageObserver(this, 2))
        updateIsochronicSubtitle(getTimerViewModel().getToneMode() == ToneType.ISOCHRONIC_TONE)
        // Reset so enableLockedIsochronic runs again for this new view; pro users get it now,
        // while others get click kind 10 on the toggle, which enableLockedIsochronic later
        // replaces with kind 4.
        this.lockedIsochronicEnabled = false
        if ((subscriptionRepository as SubscriptionRepository).hasProAccess()) {
            enableLockedIsochronic()
        } else {
            this.binding?.favoriteToggle?.setOnClickListener(PlayPageClickListener(this, 10))
        }
        this.binding?.separatorOne?.setOnClickListener(PlayPageClickListener(this, 8))
        this.binding?.actionButtonTwo?.setOnClickListener(PlayPageClickListener(this, 9))
        val listBinding = this.binding
        if (listBinding != null) {
            val recyclerView = listBinding.secondaryListView
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // When the list's context is null the adapter stays null, and the ambient methods that
            // go through ambientAdapter then do nothing.
            val adapter = recyclerView.context?.let {
                MixAdapter(
                    emptyList(),
                    this,
                    this,
                    this,
                    this,
                    this,
                    (subscriptionRepository as SubscriptionRepository).hasProAccess(),
                    resourceManager
                )
            }
            this.ambientAdapter = adapter
            recyclerView.adapter = adapter
        }
        // Changes to the ambient items and the reset tick reach this fragment through handler
        // kinds 1 and 2, tied to the view's lifecycle.
        getPlayPageViewModel().ambientItems.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(PlayPageStateHandler(this, 1), 10)
        )
        getPlayPageViewModel().resetTick.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(PlayPageStateHandler(this, 2), 10)
        )
        this.binding?.countText?.setOnClickListener(PlayPageClickListener(this, 16))
        // Results posted under "volume_result" by child fragments are handled by kind 6 for as
        // long as the view exists.
        childFragmentManager.setFragmentResultListener(
            "volume_result",
            viewLifecycleOwner,
            FragmentResultHandler(6, this)
        )
        // Visible sections are reported only on first creation, not after a restore; trackSection
        // also ignores sections already reported.
        if (savedInstanceState == null) {
            if (this.binding?.footerDivider?.visibility == View.VISIBLE) {
                trackSection("timer_button")
            }
            if (this.binding?.dividerBottom?.visibility == View.VISIBLE) {
                trackSection("mix_save_button")
            }
        }
        // All three collectors run in the view's lifecycle scope and are cancelled when the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = PlayPageLifecycleCollector(this))
        viewLifecycleOwner.lifecycleScope.launch { collectViewLifecycle() }
        viewLifecycleOwner.lifecycleScope.launch(block = PlayPageSubscriptionLifecycleCoroutine(this))
    }

    /**
     * Sets a view's height to the given fraction of the screen height, truncated to whole pixels;
     * for example 0.35 of 2000 px gives 700 px. A null view is ignored.
     */
    fun setHeightFraction(
        view: View?,
        d: Double
    ) {
        if (view == null) return
        val displayMetrics = this.resources.displayMetrics
        val height = (displayMetrics.heightPixels * d).toInt()
        val layoutParams = view.layoutParams
        if (layoutParams != null) layoutParams.height = height
        view.layoutParams = layoutParams
    }

    /**
     * Opens the renew-subscription sheet as a child of this sheet, tagging the analytics source as
     * the play page's ambient section.
     */
    fun showAmbientUpsell() {
        val sheet = RenewYourSubscriptionBottomSheetDialogFragment()
        val args = Bundle()
        args.putString("analytics_wall_source", "play_page_ambient")
        sheet.arguments = args
        sheet.show(this.childFragmentManager, sheet.tag)
    }

    /**
     * Shows the mix title only when isTimerActive is true and timerFinished is false; null values
     * count as neither, and a null title changes nothing.
     */
    fun updateMixTitle(title: String?) {
        if (title != null) {
            val loaded = getMixViewModel().isTimerActive.value
            val saving = getMixViewModel().timerFinished.value
            if (loaded == true && saving == false) {
                this.binding?.subtitleText?.text = title
            }
        }
    }

    /**
     * Finds the sheet view inside the dialog and hides it through BottomSheetBehavior; if the
     * dialog is not a BottomSheetDialog or the view is missing, the fragment is dismissed instead.
     */
    fun configureBottomSheet() {
        val impl = dialog as? BottomSheetDialog
        impl?.findViewById<View>(2131362219)?.let { sheet ->
            val sheetBehavior =
                BottomSheetBehavior.from<View>(sheet)
            val callback = BottomSheetStateCallback(sheetBehavior, this, 1)
            // The previous callback is cleaned up first, and the new one is added before the state
            // changes, so the callback sees the move to STATE_HIDDEN.
            behaviorCleanup?.invoke()
            sheetBehavior.addBottomSheetCallback(callback)
            behaviorCleanup = SwitchFunction0(sheetBehavior, 7, callback)
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }
        dismiss()
    }

    /**
     * The mirror of hideOverlay: fades iconEnd in and iconStart out over 500 ms, with colour
     * updates going to TextColorAnimatorListener kind 1; it does nothing when the overlay is
     * already shown.
     */
    fun showFadeTransition() {
        if (!this.overlayShown) {
            this.overlayShown = true
            this.binding?.iconStart?.alpha = 1.0f
            this.binding?.iconEnd?.alpha = 0.0f
            val c2 = this.activity?.let { ContextCompat.getColor(it, 2131100737) }
            val c3 = this.activity?.let { ContextCompat.getColor(it, 2131100737) }
            val fadeIn =
                ObjectAnimator.ofFloat(this.binding?.iconEnd, "alpha", 0.0f, 1.0f)
            val fadeOut =
                ObjectAnimator.ofFloat(this.binding?.iconStart, "alpha", 1.0f, 0.0f)
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), c2, c3)
            animator.setDuration(500L)
            animator.addUpdateListener(TextColorAnimatorListener(this, 1))
            fadeIn.setDuration(500L)
            fadeOut.setDuration(500L)
            animator.start()
            fadeIn.start()
            fadeOut.start()
        }
    }

    /**
     * Sends one analytics event per section name for the play sheet; later calls with the same
     * name send nothing.
     */
    fun trackSection(section: String) {
        if (trackedSections.add(section)) {
            mixpanelWrapper.track(
                "content_section_visible",
                mapOf(Pair("source_surface", "play_sheet"), Pair("section", section))
            )
        }
    }

    /**
     * Sets the rating text to one of two strings by tone mode; with no view or no rating text
     * nothing changes.
     */
    fun updateIsochronicSubtitle(activateIso: Boolean) {
        if (activateIso) {
            val binding = this.binding
            if (binding != null) {
                val binding1 = binding.ratingText
                if (binding1 != null) {
                    binding1.text = getString(2132017875)
                }
            }
        } else {
            val binding2 = this.binding
            if (binding2 != null) {
                val binding3 = binding2.ratingText
                if (binding3 != null) {
                    binding3.text = getString(2132017862)
                }
            }
        }
    }

    /**
     * Keeps only items with a sound id found in the current playing set; for example items A(id
     * s1), B(no id) and C(id s2) with s2 playing give just C. An empty result hides the list and
     * its action button, and any match shows both.
     */
    fun updateAmbientList(items: List<AmbientItem>) {
        this.filteredAmbientItems.clear()
        val currentActiveIds = getPlayPageViewModel().playingSoundIdsState.value
        for (ambientItem in items) {
            if (ambientItem.soundId != null && currentActiveIds.contains(ambientItem.soundId)) {
                this.filteredAmbientItems.add(ambientItem)
            }
        }
        val adapter = this.ambientAdapter
        if (adapter != null) {
            adapter.items = this.filteredAmbientItems.toList()
            adapter.notifyDataSetChanged()
        }
        if (!this.filteredAmbientItems.isEmpty()) {
            this.binding?.secondaryListView?.visibility = View.VISIBLE
            this.binding?.actionButtonOne?.visibility = View.VISIBLE
        } else {
            this.binding?.secondaryListView?.visibility = View.GONE
            this.binding?.actionButtonOne?.visibility = View.GONE
        }
    }

    /**
     * The dialog always uses this fixed theme resource.
     */
    override fun getTheme(): Int {
        return 2132083011
    }

    /**
     * Marks the sheet closed in the timer view model, undoing the flag set in onCreate.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        getTimerViewModel().sheetOpen.value = false
    }

    /**
     * Shows or hides the blurred overlay over the coordinator root with a blur radius of 15.
     * Showing routes overlay taps to kind 12 and thumbnail taps to kind 13; hiding turns blur off
     * and removes both listeners. Nothing happens without a view or a blur view.
     */
    fun setBlurOverlayVisible(becomeVisible: Boolean) {
        val currentBinding = this.binding ?: return
        val sheetBlurOverlay = currentBinding.blurBackground
        if (sheetBlurOverlay != null) {
            if (becomeVisible) {
                val coordinator = currentBinding.coordinatorRoot
                if (coordinator != null) {
                    viewAdapterUtility.setupBlurView(coordinator, sheetBlurOverlay, 15.0f)
                    sheetBlurOverlay.setBlurEnabled(true)
                }
                sheetBlurOverlay.visibility = View.VISIBLE
                sheetBlurOverlay.setOnClickListener(PlayPageClickListener(this, 12))
                val binding = this.binding
                if (binding != null) {
                    binding.thumbnailImage.isClickable = true
                }
                val binding2 = this.binding
                if (binding2 != null) {
                    binding2.thumbnailImage.setOnClickListener(PlayPageClickListener(this, 13))
                }
            } else {
                sheetBlurOverlay.setBlurEnabled(false)
                sheetBlurOverlay.visibility = View.GONE
                sheetBlurOverlay.setOnClickListener(null)
                val binding3 = this.binding
                if (binding3 != null) {
                    // setOnClickListener marks a view clickable even when passed null, so
                    // clickable is cleared only after the listener is removed.
                    binding3.thumbnailImage.setOnClickListener(null)
                }
                val binding4 = this.binding
                if (binding4 != null) {
                    binding4.thumbnailImage.isClickable = false
                }
            }
        }
    }

    /**
     * Runs once per view (lockedIsochronicEnabled guards it): hides the lock icon, brings the
     * isochronic half to full alpha, starts the sliding background animation, moves the toggle's
     * clicks to kind 4 and begins observing the selected tone mode.
     */
    fun enableLockedIsochronic() {
        if (this.lockedIsochronicEnabled) return
        this.lockedIsochronicEnabled = true
        val it = this.binding
        if (it != null) {
            val lockIcon = it.coverImage
            val isochronicHalf = it.contentRow
            val alpha = isochronicHalf.alpha
            lockIcon.visibility = View.GONE
            isochronicHalf.alpha = 1.0f
        }
        viewLifecycleOwner.lifecycleScope.launch { animateSlidingBackground() }

        binding?.favoriteToggle?.setOnClickListener(
            PlayPageClickListener(
                this,
                4
            )
        )
        getTimerViewModel().selectedToneMode.observe(
            this.viewLifecycleOwner,
            FunctionObserverAdapter(PlayPageStateHandler(this, 0), 10)
        )
    }

    /**
     * Formats the given count and the number 1 into the session label string; for example
     * revealControls passes 1, hideControls passes 0.
     */
    fun getSessionLabel(value: Int): String {
        val countText = NumberFormatter.format(value)
        val durationText = NumberFormatter.format(1)
        return getString(2132017992, countText, durationText)
    }

    /**
     * Finds header lines in the text and restyles the first two, plus the "more" cue, with a font,
     * a colour and an absolute size. A header is a trimmed, non-empty line of at most 60
     * characters that does not start with a bullet or end in . ! ? or :, followed by a bullet line
     * or by a blank line and then a bullet line.
     */
    fun applyHighlightSpans(textView: TextView) {
        val paragraphs = textView.text.toString().split("\n")
        val monetizationPieces = ArrayList<String>()
        for (i in paragraphs.indices) {
            val currentLine = paragraphs[i].trim()
            val nextLine = paragraphs.getOrNull(i + 1)?.trim() ?: ""
            val potentialDescription = paragraphs.getOrNull(i + 2)?.trim() ?: ""

            // Example: "Deep Focus" followed by "• Alpha waves" is a header; "Rest now." before a
            // bullet is not, because of its final full stop.
            val isNextLineBullet = nextLine.startsWith("•") ||
                    (nextLine.isEmpty() && potentialDescription.startsWith("•"))
            val isValidCurrentLine =
                currentLine.isNotEmpty() && !currentLine.startsWith("•") && currentLine.length <= 60 &&
                        !currentLine.endsWith(".") && !currentLine.endsWith("!") && !currentLine.endsWith("?") && !currentLine.endsWith(
                    ":"
                )

            // The untrimmed line is kept so the indexOf search later matches the text as it
            // appears.
            val header = if (isNextLineBullet && isValidCurrentLine) paragraphs[i] else null
            if (header != null) monetizationPieces.add(header)
        }
        this.headline = monetizationPieces.getOrNull(0) ?: ""
        this.subline = monetizationPieces.getOrNull(1) ?: ""

        if (headline.isNotEmpty() || subline.isNotEmpty()) {
            val headlineText = this.headline
            val sublineText = this.subline
            val actualCurrentText = textView.text.toString()
            val spannableString = SpannableString(actualCurrentText)
            val displayMetrics = requireContext().resources.displayMetrics
            // Screen size in inches decides the text size: 1080 x 2400 px at 400 dpi gives 2.7 x
            // 6.0 inches, a diagonal of about 6.58, so 20 sp is used; below 6.5 inches it is 16
            // sp.
            val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
            val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
            val diagonalInches = sqrt(
                heightInches.toDouble().pow(2.0) + widthInches.toDouble().pow(2.0)
            )
            val isTablet = diagonalInches >= 6.5
            val safeArea = if (isTablet) 20 else 16
            val segmentText = listOf(
                Triple(headlineText, 2131296275, safeArea),
                Triple(sublineText, 2131296275, safeArea),
                Triple(getString(2132017874), 2131296275, safeArea)
            )
            val headlineColor = ContextCompat.getColor(requireContext(), 2131100737)
            val sublineColor = ContextCompat.getColor(requireContext(), 2131100737)
            val moreCue = getString(2132017874)
            val moreCueColor = ContextCompat.getColor(requireContext(), 2131100737)

            val colorMap = mapOf(
                Pair(headlineText, headlineColor),
                Pair(sublineText, sublineColor),
                Pair(moreCue, moreCueColor)
            )

            // Only the first occurrence of each phrase is styled, and phrases not found in the
            // text are skipped.
            for ((phraseString, phraseFont, phraseSizeSp) in segmentText) {
                val startPos = actualCurrentText.indexOf(phraseString)
                if (startPos != -1) {
                    val endPos = startPos + phraseString.length
                    val typef = ResourcesCompat.getFont(requireContext(), phraseFont)
                    val phraseColor = colorMap[phraseString] ?: -1
                    val localSizePx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        phraseSizeSp.toFloat(),
                        this.resources.displayMetrics
                    ).toInt()

                    if (typef != null) {
                        spannableString.setSpan(
                            FontFamilySpan(typef),
                            startPos,
                            endPos,
                            33
                        )
                    }
                    spannableString.setSpan(
                        ForegroundColorSpan(phraseColor),
                        startPos,
                        endPos,
                        33
                    )
                    spannableString.setSpan(
                        AbsoluteSizeSpan(localSizePx),
                        startPos,
                        endPos,
                        33
                    )
                }
            }
            // The spannable is built from the plain text, so it replaces any earlier spans; it is
            // written to the binding's title view, the same view setupTruncatedText passes in.
            binding?.titleText?.text = spannableString
        }
    }
}
