/*
 * Shows a fixed list of four guide cards, each navigating to its own destination, under a
 * collapsing app bar with a back button. The adapter's click lambda navigates by the item's
 * actionId. An offset listener on the app bar shows or hides the back button as the bar collapses;
 * it is added in onViewCreated and removed in onDestroyView. The list's scroll state is saved to
 * the view model when the view goes and restored once the items are submitted.
 */
package com.project.rbxproject.ui.fragments

import adapters.GuidesAdapter
import app.analytics.AnalyticsTracker as MixpanelWrapper
import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.annotation.AnimRes
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentGuidesBinding
import app.nordeza.ScrollStateViewModel as GuidesViewModel
import javax.inject.Inject
import app.sound.model.GuideItem
import utils.AnimatorUtils

@AndroidEntryPoint
class GuidesFragment : Hilt_GuidesFragment() {



    private var _binding: FragmentGuidesBinding? = null
    private val binding get() = _binding!!
    @Inject lateinit var mixpanelWrapper: MixpanelWrapper
    /**
     * Fragment-scoped, so the saved scroll state survives the view being destroyed and re-created.
     */
    val guidesViewModel: GuidesViewModel by viewModels()
    private lateinit var guidesAdapter: GuidesAdapter

    /**
     * Returns early if the view is already gone.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        val currentBinding = _binding ?: return@OnOffsetChangedListener

        // Offset is 0 when expanded and negative as the bar collapses. With totalScrollRange 400
        // the threshold is -200 + 40 = -160, so -170 shows the button and -100 hides it.
        val isVisible = offset <= -appBarLayout.totalScrollRange / 2 + 40

        // When the list can't scroll further down, the button stays visible whatever the offset.
        if (currentBinding.recyclerView.canScrollVertically(1)) {
            if (isVisible) {

                currentBinding.imageButton.visibility = View.VISIBLE
            } else {

                currentBinding.imageButton.visibility = View.GONE
            }
        } else {

            currentBinding.imageButton.visibility = View.VISIBLE
        }
    }

    /**
     * Every path returns null, so transitions come from onCreateAnimator.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, @AnimRes nextAnim: Int): Animation? {
        if (nextAnim == 0)
            return null
        try {
            val animationName = resources.getResourceName(nextAnim)
            if (animationName?.contains("slide_") == true) {

                return null
            }
        } catch (e: Exception) {
            e.message
        }
        return null
    }


    /**
     * Provide animations when the fragment is animated with a fragment transaction
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return AnimatorUtils.loadAnimator(nextAnim, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGuidesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Saving the scroll and removing the listener both read _binding, so they must come before
        // it is cleared.
        guidesViewModel.saveRecyclerScroll(_binding?.recyclerView)
        _binding?.appBarLayout?.removeOnOffsetChangedListener(appBarOffsetListener)
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including a return from a guide.
        mixpanelWrapper.trackEventWithProperties("screen_viewed", mapOf("screen_name" to "guides"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding?.imageButton?.setOnClickListener {
            findNavController().navigateUp()
        }

        // A guide with a null actionId does nothing when tapped.
        guidesAdapter = GuidesAdapter { guide ->
            guide.actionId?.let { findNavController().navigate(it) }
        }


        _binding?.recyclerView?.apply {

            context.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = guidesAdapter
            }
            isNestedScrollingEnabled = true
        }

        _binding?.appBarLayout?.addOnOffsetChangedListener(appBarOffsetListener)

        // Fixed content: each item pairs string and image resources with a navigation action id.
        val guideItems = listOf(

            GuideItem(
                "binaural_beats",
                titleRes = R.string.binaural_beats,
                descriptionRes = R.string.dialog_title_binaural_beats,
                imageRes = R.drawable.binaural_beats, actionId = 2131361881
            ),

            GuideItem(
                "isochronic_tones",
                titleRes = R.string.isochronic_tones,
                descriptionRes = R.string.dialog_title_isochronic_tones,
                imageRes = R.drawable.isochronic_tones,
                actionId = 2131361882
            ),

            GuideItem(
                "nordeza_entrainment",
                titleRes = R.string.nordeza_entrainment,
                descriptionRes = R.string.dialog_title_nordeza_entrainment,
                imageRes = R.drawable.nordeza_entrainment,
                actionId = 2131361880
            ),

            GuideItem(
                "solfeggio_frequencies",
                titleRes = R.string.solfeggio_frequencies,
                descriptionRes = R.string.dialog_title_solfeggio_frequencies,
                imageRes = R.drawable.solfeggio_frequencies,
                actionId = 2131361883
            )
        )

        guidesAdapter.submitList(guideItems)

        // Runs after submitList, when the adapter already has its items.
        guidesViewModel.restoreScrollState(_binding?.recyclerView, _binding?.appBarLayout)
    }

}
