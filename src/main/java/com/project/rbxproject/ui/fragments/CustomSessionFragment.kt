/*
 * Lists the user's saved custom sessions, opens an options dialog for a tapped row and carries out
 * a session's deletion. Rows come from sessionDeleteViewModel's data store and reach CustomAdapter
 * only while shouldRefresh is set, so the list changes once per view creation and once per
 * deletion. A row menu sets session, a tap records selectedPosition, and handleClick navigates
 * with that session's fields; a confirmed delete goes through handleAction or onUpdateConfirmed
 * into applySessionDeletion. The binding and adapter exist only between onCreateView and
 * onDestroyView.
 */
package com.project.rbxproject.ui.fragments

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.internal.measurement.f2_2
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMSession.SessionCustom
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.NestedListBinding
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.sheets.BeatActionHandler
import app.sheets.BeatClickHandler
import app.sheets.DismissCallback
import app.popularity.SoundLibrary
import app.audio3.MixPlaybackCoordinator
import app.session2.CustomAdapter
import app.common.FragmentRef
import app.viewmodel.PlayPageViewModel as CustomSessionViewModel
import app.viewmodel.MixViewModel
import app.viewmodel.SessionViewModel as SessionDeleteViewModel
import app.viewmodel.deleteSessionCoroutine
import app.viewmodel.loadBatchThree
import app.callbacks2.SwitchCallback
import app.navigation.LiveDataObserver
import androidx.lifecycle.asLiveData

@AndroidEntryPoint
class CustomSessionFragment : Hilt_CustomSessionFragment(), BeatClickHandler, BeatActionHandler, DismissCallback {
    private var _binding: NestedListBinding? = null
    /**
     * Non-null view of _binding, usable only between onCreateView and onDestroyView; outside that
     * window it throws.
     */
    val binding get() = _binding!!
    @Inject lateinit var mixPlaybackCoordinator : MixPlaybackCoordinator
    @Inject lateinit var mixpanelWrapper : AnalyticsTracker
    /**
     * Activity-scoped, so this fragment reads the same mix list as other fragments of the
     * activity.
     */
    private val mixListViewModel: MixViewModel by activityViewModels()
    val customSessionViewModel: CustomSessionViewModel by activityViewModels()
    /**
     * Scoped to this fragment rather than its view, so it outlives view re-creation.
     */
    internal val sessionDeleteViewModel: SessionDeleteViewModel by viewModels()

    @Inject
    lateinit var resourceManager: SoundLibrary

    /**
     * Adapter position of the last tapped row, passed to the options dialog as "pos".
     */
    var selectedPosition = 0
    /**
     * Refreshed in applySessionDeletion and compared against session to decide whether playback
     * stops.
     */
    private var currentNordeZa: PlayPageNordeZaObject? = null
    /**
     * Target of the options dialog and of deletion; null until a row menu sets it, and handleClick
     * does nothing while it is null.
     */
    var session : SessionCustom? = null
    /**
     * Limits adapter updates to the first state with items after each view creation. Later
     * emissions are skipped until a deletion sets it again.
     */
    var shouldRefresh = true
    /** Open while no card's play is under way; a card's tap closes it until its play has started. */
    var playEnabled = true

    /**
     * Built in onViewCreated and cleared in onDestroyView, so it lives only as long as the view.
     */
    var sessionAdapter: CustomAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        _binding = NestedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter before dropping the binding unhooks the RecyclerView from the
        // adapter.
        binding.recyclerView.adapter = null
        sessionAdapter = null

        _binding = null
        super.onDestroyView()
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset on each view creation so the first non-empty emission fills the new adapter and
        // the play gate starts open.
        shouldRefresh = true
        playEnabled = true
        binding.recyclerView.onFlingListener = null
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())


        sessionAdapter = CustomAdapter(this, resourceManager)
        // A card's tap reaches this screen through it (KeyedTargetEvent kind 23).
        sessionAdapter?.listener = FragmentRef(this)

        binding.recyclerView.adapter = sessionAdapter

        // A tap stores the row position and then opens the options dialog for session, which the
        // row menu must already have set.
        sessionAdapter?.onItemClick = { position ->
            selectedPosition = position
            handleClick()
        }

        // The playing session's row is highlighted (SwitchCallback kind 9).
        customSessionViewModel.playPageObjectLive.observe(viewLifecycleOwner, LiveDataObserver(SwitchCallback(9, this), '\u0000'))

        // The saved sessions; session itself is set by the row menu (BeatMenuClickListener kind 3).
        sessionDeleteViewModel.dataStore.asLiveData().observe(viewLifecycleOwner) { state ->
            if (state != null && shouldRefresh) {
                // An empty list becomes null here. With 3 saved sessions the adapter is filled,
                // the text is hidden and shouldRefresh closes; with 0 the else branch runs and
                // shouldRefresh stays set, so the next emission is still taken.
                val items = state.takeIf { it.isNotEmpty() }
                if (items != null) {
                    sessionAdapter?.updateCardsInPlace(items)
                    binding.textView.visibility = View.GONE
                    shouldRefresh = false
                }
                else
                {
                    // Shown only when there are no saved sessions; a card left from before goes.
                    sessionAdapter?.updateCardsInPlace(state)
                    binding.textView.visibility = View.VISIBLE
                }
            }
        }

        f2_2.i(
            viewLifecycleOwner,
            customSessionViewModel.scrollPaddingLiveData,
            customSessionViewModel.scrollPositionLiveData,
            binding.scrollView
        )
    }

    /**
     * Passes usedInMix as true without looking up the mixes, unlike handleAction.
     */
    override fun onUpdateConfirmed() {
        applySessionDeletion(true)
    }

    /**
     * hasMatchingMix suspends, so the mix check and the deletion run on the view lifecycle scope
     * after the event is logged.
     */
    override fun handleAction()
    {
        mixpanelWrapper.track("custom_session_deleted")

            viewLifecycleOwner.lifecycleScope.launch {
                applySessionDeletion(hasMatchingMix())
            }
    }

    /**
     * The playing check reads session before anything changes, and shouldRefresh reopens before
     * the store emits the shorter list. usedInMix only feeds the analytics event.
     */
    fun applySessionDeletion(usedInMix: Boolean)
    {
        // A null object makes the check below false. Otherwise title, description and item count
        // must all match, type must be 3 and no mix may be playing: same title and description
        // with 4 items against 5 leaves playback running.
        currentNordeZa =  customSessionViewModel.getCurrentPlayPageObject()
        // Playback is stopped only when the deleted session itself is playing, not as part of a mix
        val isCurrentBeingPlayed = currentNordeZa?.title == session?.title
                && currentNordeZa?.description == session?.description
                && (currentNordeZa != null && currentNordeZa?.type == 3
                && currentNordeZa?.sessionItems?.size == session?.sessionItems?.size && !mixPlaybackCoordinator.isPlayingMix())
        customSessionViewModel.deleteConfirmed.value = true
        // The list takes the next emission, the one without the deleted session.
        shouldRefresh = true

        if(isCurrentBeingPlayed)
        {
            customSessionViewModel.stopByUser()
        }
        session?.let {

            val id = it.id.toString()

            customSessionViewModel.deletingSessionId.value = id
            // Launched on the activity-scoped view model's scope, so it keeps running after this
            // view is destroyed.
            customSessionViewModel.viewModelScope.launch {
                customSessionViewModel.loadBatchThree(id)
            }
        }

            val app = sessionDeleteViewModel
            // Captured before launching so the IO coroutine deletes this session even if the field
            // changes meanwhile.
            val sessionToDelete = session!!
            // Runs on Dispatchers.IO in the fragment-scoped view model's scope.
            app.viewModelScope.launch(Dispatchers.IO) {
                app.deleteSessionCoroutine(sessionToDelete)
            }
        mixpanelWrapper.trackWithProperties("custom_session_delete_applied", mapOf("used_in_mix" to usedInMix))

        (activity as? MainActivity)?.let { mainActivity ->
            val title = session?.title ?: getString(R.string.session)
            // Falls back to the generic session string when the title is null; the snackbar lasts
            // 1500 ms.
            mainActivity.showSnackbar(getString(R.string.delete_session_undo_message, title), 1500L)
        }
    }

    /**
     * Takes only the first value of the mixes flow, suspending until one arrives; false when no
     * session is set. A mix matches on title, type 3 and item titles compared as sorted lists, so
     * [B, A] matches [A, B] but [A, A] does not; description is not compared.
     */
    suspend fun hasMatchingMix(): Boolean {
        val session = session ?: return false

        val allMixes = mixListViewModel.mixes.first()

        return allMixes.any { mix ->
            with(mix.nordeZaObject) {
                this != null &&
                        title == session.title &&
                        type == 3 &&
                        sessionItems?.size == session.sessionItems?.size &&
                        sessionItems?.map { it.title }?.sorted() == session.sessionItems?.map { it.title }?.sorted()
            }
        }
    }

    /**
     * Sends the selected row and session's id, title, description and item count to the options
     * dialog.
     */
    override fun handleClick()
    {
        if (session != null)
        {
            val bundle = Bundle().apply {
                putInt("pos", selectedPosition)
                putInt("id", session!!.id)
                putString("title", session!!.title)
                putString("description", session!!.description)
                putInt("numberOfItems", session!!.sessionItems!!.size)
            }
            findNavController().navigate(R.id.action_customSessionFragment_to_session_option_dialog,bundle)
        }
    }

    /**
     * Does nothing when called while the view is gone.
     */
    fun scrollToTop() {

        _binding?.recyclerView?.scrollToPosition(0)
    }
}
