/*
 * The fragment shows the catalogue's breathing exercises in a pager, keeps track of which one is
 * selected, and starts or stops guided sessions through activity-scoped view models. onCreateView
 * binds the required child views and creates a main-thread coroutine scope. onViewCreated builds
 * the adapter, observers, and click and swipe handlers, all of which read binding and viewScope.
 * onDestroyView cancels that scope and clears both, so none of those handlers may run after it.
 * selectedPosition is the shared cursor: swipes move it through selectTab, which also stores it in
 * the view model and blocks overlapping changes with isTabChanging.
 */
package com.project.rbxproject.ui.fragments

import adapters.BelreniaAdapter
import app.analytics.AnalyticsTracker
import android.animation.Animator
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import animation.FragmentAnimators
import app.ui.binding.DashboardBinding
import app.belrenia.BelreniaCatalog
import com.google.android.gms.internal.play_billing.q0_2
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.callbacks.SwipeGestureListener
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sound.model.BelreniaDataItem
import app.repository.SubscriptionRepository
import app.viewmodel.BelreniaViewModel
import app.ui.callbacks.BelreniaActionHandler
import app.ui.callbacks.BelreniaActionHandler2
import app.ui.callbacks.BelreniaClickListener
import app.ui.callbacks.BelreniaFragmentCallback
import app.ui.callbacks.BelreniaLaunchCoroutine
import app.ui.callbacks.belreniaPagerCoroutine
import androidx.lifecycle.Observer
import android.view.animation.Animation
import app.viewmodel.PlayPageViewModel

@AndroidEntryPoint
class BelreniaFragment : Hilt_BelreniaFragment() {

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    /**
     * Non-null only between onCreateView and onDestroyView; every `binding!!` below assumes it
     * runs inside that window.
     */
    var binding: DashboardBinding? = null
    /**
     * Created in onCreateView with a SupervisorJob, so one failing child coroutine does not cancel
     * its siblings. It is cancelled and nulled in onDestroyView.
     */
    internal var viewScope: CoroutineScope? = null
    /**
     * Held for the lifetime of the view and released in onDestroyView, together with the pager's
     * reference to it.
     */
    internal var carouselAdapter: BelreniaAdapter? = null

    /**
     * activityViewModels shares these instances with other fragments of the same activity, so
     * values such as viewPagerPosition outlive this fragment's view.
     */
    val belreniaViewModel: BelreniaViewModel by activityViewModels()
    val subscriptionViewModel: PlayPageViewModel by activityViewModels()
    /**
     * Empty until onViewCreated copies catalog.items into it; onResume, the swipe handlers and the
     * content click all check for emptiness first.
     */
    var exercises: List<BelreniaDataItem> = emptyList()

    /**
     * Index into exercises. It is restored from viewPagerPosition in onViewCreated and is changed
     * afterwards only by selectTab.
     */
    var selectedPosition = 0
    /**
     * Stays true while selectTab's coroutine runs, for at least its 200 ms delay; selections made
     * during that time are ignored.
     */
    var isTabChanging = false

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var catalog: BelreniaCatalog

    override fun onResume() {
        super.onResume()

        // Track Mixpanel screen view
        mixpanelWrapper.track("screen_viewed", mapOf("screen_name" to "belrenia"))
        // findNavController throws when no NavController is reachable; the catch turns that into
        // null so the rest of onResume still runs.
        val currentDestinationId = try {
            findNavController().currentBackStackEntry?.destination?.id
        } catch (e: Exception) {
            null
        }
        // Any other destination, including a null one, resets volumeChanging to false.
        if (currentDestinationId != R.id.volumeFragment) {
            belreniaViewModel.volumeChanging.value = false
        }
        // Update background image if exercises are loaded
        if (exercises.isNotEmpty() && (binding!!.scrollArea as TabLayout).selectedTabPosition != selectedPosition) {
            // Reached only when the tab row's selection differs from selectedPosition. Indexing
            // exercises here assumes selectedPosition is within its bounds.
            val backgroundImage = binding!!.avatar as ImageView
            q0_2.l(backgroundImage, exercises[selectedPosition].mainBackgroundImage)
        }
        (activity as? MainActivity)?.showBottomNav()
    }

    // Looks up the name of the animation resource; the result is not used
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim != 0) {
            val animName = try {
                resources.getResourceName(nextAnim)
            } catch (e: Exception) {
                e.message
                null
            }
            animName?.startsWith("slide_")
        }
        // Returning null makes the fragment manager fall back to onCreateAnimator for this
        // transition.
        return null
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return FragmentAnimators.loadAnimator(nextAnim, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_belrenia, container, false)
        // Views are bound in layout order; the first missing one is reported by its id
        var missingId = 2131361993
        // The labelled do/while(false) is a breakable block. Each failed lookup breaks out with
        // missingId still holding the id that failed. On success the block returns from inside, so
        // the code after the loop runs only on failure; for example, if the third lookup fails,
        // the exception names the third id.
        bind@ do {
            val backgroundImage = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131362086
            val firstLabel = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break@bind
            missingId = 2131362087
            // These lookups only check that the view exists; the view itself is not passed to the
            // binding.
            ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break@bind
            missingId = 2131362088
            val secondLabel = ViewBindings.findChildViewById<TextView>(rootView, missingId) ?: break@bind
            missingId = 2131362268
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131362269
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131362540
            val thumbnail = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131362541
            val titleView = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131362946
            val subtitleView = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131362947
            val footer = ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131363040
            val actionBar = ViewBindings.findChildViewById<ConstraintLayout>(rootView, missingId) ?: break@bind
            missingId = 2131363042
            val content = ViewBindings.findChildViewById<ConstraintLayout>(rootView, missingId) ?: break@bind
            missingId = 2131363046
            ViewBindings.findChildViewById<ConstraintLayout>(rootView, missingId) ?: break@bind
            missingId = 2131363095
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131363181
            val tabView = ViewBindings.findChildViewById<TabLayout>(rootView, missingId) ?: break@bind
            missingId = 2131363244
            ViewBindings.findChildViewById<ImageView>(rootView, missingId) ?: break@bind
            missingId = 2131363330
            val viewPager = ViewBindings.findChildViewById<ViewPager2>(rootView, missingId) ?: break@bind

            // The root must be a ConstraintLayout, otherwise this cast throws before the binding
            // is stored.
            binding = DashboardBinding(
                rootView as ConstraintLayout, backgroundImage, firstLabel, secondLabel,
                thumbnail, titleView, subtitleView, footer, actionBar, content, tabView, viewPager
            )
            // Main.immediate runs a launched block at once when the caller is already on the main
            // thread, instead of posting it.
            viewScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
            return binding!!.root
        } while (false)
        // getResourceName throws its own exception if the id is not a known resource, which
        // replaces the NullPointerException below.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restores the last selection from the activity-scoped model, defaulting to the first
        // exercise when none has been stored.
        selectedPosition = belreniaViewModel.viewPagerPosition.value ?: 0

        carouselAdapter = BelreniaAdapter(subscriptionRepository.isSubscribed(), { belreniaType ->
            when (belreniaType) {

                "holotropic" -> {
                    // Subscription is checked again at click time, so a change after the adapter
                    // was built still picks the right route. Any other value is a row's exercise
                    // (below).
                    if (subscriptionRepository.isSubscribed()) {
                        findNavController().navigate(R.id.action_belreniaFragment_to_newBelreniaFragment)
                    } else {
                        findNavController().navigate(R.id.action_belreniaFragment_to_paywallFragment)
                    }
                }
                // A row's exercise: its play page, or the premium gate when it is locked.
                else -> BelreniaActionHandler(this, 0).invoke(belreniaType)
            }
        }, BelreniaActionHandler2(this, 1))
        // The rows are the catalogue's exercises, shown in the pager.
        exercises = catalog.items
        // The list is set before the adapter is attached, so the pager's first layout already has
        // rows.
        carouselAdapter!!.belreniaItemsList = exercises
        (binding!!.tabs as ViewPager2).adapter = carouselAdapter
        // The pager's dots and its page: the stored exercise is the one shown (app.ui.callbacks.BelreniaTabsSetup).
        viewScope!!.launch { BelreniaLaunchCoroutine(this@BelreniaFragment) }

        // Both the subtitle and thumbnail views open the same settings sheet with an empty dismiss
        // callback; pausedState disables both of them while paused.
        binding!!.subtitleView.setOnClickListener {
            BelreniaSettingsBottomSheet(belreniaViewModel) {
            }.show(childFragmentManager, "BelreniaSettingsBottomSheet")
        }
        binding!!.thumbnail.setOnClickListener {
            BelreniaSettingsBottomSheet(belreniaViewModel) {
                // No-op: No action needed on dismiss
            }.show(childFragmentManager, "BelreniaSettingsBottomSheet")
        }

        // repeat(6) passes 0 through 5, so runnables are ensured for those six indices.
        viewScope!!.launch(Dispatchers.Main) {
            repeat(6) {
                belreniaViewModel.createTechniqueRunnableIfMissing(it)
            }
        }
        // Receives exercises and selectedPosition as they are at launch time, not any later
        // selection.
        viewScope!!.launch {
            belreniaViewModel.loadLoopLengthsAndUpdateUI(exercises, selectedPosition)
        }
        // Every observer is bound to viewLifecycleOwner, so it stops before onDestroyView nulls
        // binding.
        belreniaViewModel.isTimerActive.observe(viewLifecycleOwner,
            Observer(BelreniaActionHandler(this, 1)))
        belreniaViewModel.timerEvents.observe(viewLifecycleOwner,
            Observer(BelreniaActionHandler(this, 2)))
        // The timer label shows the chosen duration and opens the timer sheets, whose choice comes back as
        // "setTimerDuration"; the sound label shows the breathing sound and opens its sheet.
        belreniaViewModel.timerDuration.observe(viewLifecycleOwner, Observer(BelreniaActionHandler(this, 4)))
        // soundName has a second observer further down that turns the chosen name into sound
        // settings.
        belreniaViewModel.soundName.observe(viewLifecycleOwner, Observer(BelreniaActionHandler(this, 3)))
        binding!!.header.setOnClickListener(BelreniaClickListener(this, 0))
        binding!!.caption.setOnClickListener(BelreniaClickListener(this, 1))
        parentFragmentManager.setFragmentResultListener("setTimerDuration", viewLifecycleOwner, BelreniaFragmentCallback(this, 0))

        (binding!!.tabs as ViewPager2).setPageTransformer { _, _ ->
        }

        // A ViewPager2's first child is its internal RecyclerView. The `as?` casts skip both
        // settings if it is not, and otherwise turn off the overscroll effect and item
        // prefetching.
        val viewPager = (binding!!.tabs as ViewPager2)
        (viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
        (viewPager.getChildAt(0) as? RecyclerView)?.layoutManager?.isItemPrefetchEnabled = false

        // Swipes on the pager switch the selected technique
        val swipeTarget = (binding!!.tabs as ViewPager2)
        // The modulo wraps at both ends. With 6 exercises, a "previous" swipe at 0 gives (0 - 1 +
        // 6) % 6 = 5, and a "next" swipe at 5 gives 0. Adding size keeps the left operand
        // non-negative, since Kotlin's % keeps the sign of the dividend.
        val gestureDetector = GestureDetector(
            swipeTarget.context,
            SwipeGestureListener(
                { if (exercises.isNotEmpty()) selectTab((selectedPosition - 1 + exercises.size) % exercises.size) },
                { if (exercises.isNotEmpty()) selectTab((selectedPosition + 1) % exercises.size) }
            )
        )
        // Returning false leaves the event unconsumed, so the pager still handles its own
        // scrolling while the detector only watches.
        swipeTarget.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }
        // "sound1" selects the male breath track, "sound2" the female one, and "mute" turns sound
        // off; any other name changes nothing.
        belreniaViewModel.soundName.observe(viewLifecycleOwner) {
            when (it) {
                "sound1" -> {
                    belreniaViewModel.setSoundEnabled(true)
                    belreniaViewModel.setSelectedMusicId(R.raw.audio_male_breath)
                }
                "sound2" -> {
                    belreniaViewModel.setSoundEnabled(true)
                    belreniaViewModel.setSelectedMusicId(R.raw.audio_female_breath)
                }
                "mute" -> {
                    belreniaViewModel.setSoundEnabled(false)
                }
            }
        }
        viewScope!!.launch {
            // Ends quietly if the binding is gone or the params are not ConstraintLayout params.
            // Otherwise zeroing both margins and setting the bias to 0.5 centres the view
            // horizontally.
            val params = binding?.subtitleView?.layoutParams as? ConstraintLayout.LayoutParams ?: return@launch
            params.marginStart = 0
            params.marginEnd = 0
            params.horizontalBias = 0.5f

            binding?.subtitleView?.layoutParams = params
            binding?.subtitleView?.requestLayout()
        }
        // While paused, both settings buttons are disabled, so the sheet cannot be reopened.
        belreniaViewModel.pausedState.observe(viewLifecycleOwner) {
            binding?.thumbnail?.isEnabled = !it
            binding?.subtitleView?.isEnabled = !it
        }
        binding!!.content.setOnClickListener {
            val currentDestinationId = try {
                findNavController().currentBackStackEntry?.destination?.id
            } catch (e: Exception) {
                null
            }
            // Taps are ignored while the player screen is the current destination.
            if (currentDestinationId == R.id.playerFragment) {
                return@setOnClickListener
            }
            // Nothing happens when there are no exercises or the stored position is out of range.
            val selectedBelrenia = if (exercises.isNotEmpty() && selectedPosition in exercises.indices) {
                exercises[selectedPosition]
            } else {
                return@setOnClickListener
            }

            // Falls back to 6 when no duration has been chosen yet.
            val timerDuration = belreniaViewModel.timerDuration.value ?: 6

            belreniaViewModel.isFemaleVoice = belreniaViewModel.isFemaleVoice(requireContext())

            // Playing state is captured at click time; the sheet's dismiss callback uses this
            // snapshot, not the state at dismissal.
            val isRunning = belreniaViewModel.isAmbientPlaying.value == true
            BelreniaSettingsBottomSheet(belreniaViewModel) {
                // A music id of 0L means no sound has been chosen, so the male breath track is set
                // and ambient sound is started for the selected exercise. Otherwise the sound is
                // resumed only if it was playing at click time.
                if (belreniaViewModel.selectedMusicId == 0L) {
                    belreniaViewModel.setSelectedMusicId(R.raw.audio_male_breath)
                    belreniaViewModel.startAmbientSound(selectedPosition, 0)
                } else if (isRunning) {
                    belreniaViewModel.resumeAmbientSound(selectedPosition)
                }

                // Always call startVoiceAssistant
                belreniaViewModel.startVoiceAssistant(
                    requireContext(),
                    selectedBelrenia,
                    timerDuration,
                )
                // The guide runs for its duration ("1 hour 30 min") on the service's timer, whose time left the timer label and its manager show.
                val durationMs = app.ui.callbacks.durationTextMillis("$timerDuration")
                (activity as? MainActivity)?.startFadeOutTimer(durationMs, durationMs)
            }.show(childFragmentManager, "BelreniaSettingsBottomSheet")
        }

        // Stops a session: ambient sound is paused only if it is playing, but the voice assistant
        // and the activity's timers are stopped either way.
        binding!!.actionBar.setOnClickListener {
            val currentDestinationId = try {
                findNavController().currentBackStackEntry?.destination?.id
            } catch (e: Exception) {
                null
            }
            if (currentDestinationId == R.id.playerFragment) {
                return@setOnClickListener
            }
            if (belreniaViewModel.isAmbientPlaying.value == true) {
                viewScope?.launch {
                    belreniaViewModel.pauseAmbientSound(selectedPosition)
                }
            }
            belreniaViewModel.stopVoiceAssistant()
            (activity as? MainActivity)?.stopPlaybackTimers()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling also stops a running selectTab coroutine, whose finally block then resets
        // isTabChanging.
        viewScope!!.cancel()
        viewScope = null
        (binding!!.tabs as ViewPager2).adapter = null
        carouselAdapter = null
        binding = null
    }

    /**
     * With no exercises, the thumbnail and subtitle views are disabled and the title and footer
     * are dimmed to 0.4 alpha; otherwise everything is enabled at full opacity.
     */
    fun updateNavigationButtons() {
        val enabled = exercises.isNotEmpty()
        val alpha = if (enabled) 1f else 0.4f
        binding!!.thumbnail.isEnabled = enabled
        binding!!.titleView.alpha = alpha
        binding!!.subtitleView.isEnabled = enabled
        binding!!.footer.alpha = alpha
    }

    fun selectTab(position: Int) {
        // Re-selecting the current position, or selecting during a change, is ignored, but the
        // navigation buttons are still refreshed below.
        if (position != selectedPosition && !isTabChanging) {
            isTabChanging = true
            selectedPosition = position
            belreniaViewModel.setViewPagerPosition(selectedPosition)

            // Tapping again within 200 ms after the timer resumes and the pager is updated is
            // ignored, because isTabChanging is still set.
            viewScope!!.launch {
                try {
                    belreniaViewModel.resumeTimer(selectedPosition)
                    belreniaPagerCoroutine()

                    delay(200)
                } finally {
                    // finally clears the flag even if the body throws or the scope is cancelled,
                    // so selection cannot stay locked.
                    isTabChanging = false
                }
            }
        }
        updateNavigationButtons()
    }

    companion object {

        @JvmStatic
        fun enableTabs(fragment: BelreniaFragment) {
            // Re-enables every tab view in the tab row; tabs without a view are skipped.
            val tabView = (fragment.binding!!.scrollArea as TabLayout)
            val tabCount = tabView.tabCount
            for (i in 0 until tabCount) {
                tabView.getTabAt(i)?.view?.isEnabled = true
            }
        }

        @JvmStatic
        fun highlightTab(fragment: BelreniaFragment, position: Int) {
            val viewPager = (fragment.binding!!.tabs as ViewPager2)
            viewPager.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            }
            val tabCount = (fragment.binding!!.scrollArea as TabLayout).tabCount
            // The tab at the given position gets one indicator image and every other tab gets the
            // other. Tabs without a custom view or indicator are skipped through the `?.` calls.
            for (i in 0 until tabCount) {
                val indicator = (fragment.binding!!.scrollArea as TabLayout).getTabAt(i)?.customView
                    ?.findViewById<ImageView>(2131363178)
                if (i == position) {
                    indicator?.setImageResource(2131231235)
                } else {
                    indicator?.setImageResource(2131231236)
                }
            }
        }

        @JvmStatic
        fun trackingName(position: Int): String {
            // Position 3 gives "Anchor". Position 0, and any position outside 1 to 5 such as 7,
            // gives "Box".
            return when (position) {
                1 -> "Relax"
                2 -> "CO2"
                3 -> "Anchor"
                4 -> "New1"
                5 -> "New2"
                else -> "Box"
            }
        }
    }
}
