/*
 * Shows the user's custom beats in a vertical list and lets the user edit or delete the one they
 * picked. The adapter reports each pick through onBeatSelected, which stores currentBeat and
 * selectedPosition. handleClick and handleAction both act on that stored pair, so a pick has to
 * come before either of them. A delete runs at once, or, when isDirty or isSessionActive is set,
 * waits for a confirmation sheet that calls back onUpdateConfirmed. The list comes from combining
 * the library loading flag with the repository state, and a copy is kept in beatList for lookup
 * during deletion.
 */
package com.project.rbxproject.ui.fragments

import app.session2.CustomAdapter
import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.sheets.BeatActionHandler
import app.sheets.BeatClickHandler
import app.sheets.DismissCallback
import com.google.android.gms.internal.measurement.f2_2
import com.project.rbxproject.BottomSheetDialogFragments.UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.NestedListBinding
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.navigation.NavigationUtil
import androidx.lifecycle.asFlow
import app.audio3.MixPlaybackCoordinator
import app.viewmodel.MixViewModel
import app.viewmodel.PlayPageViewModel
import app.viewmodel.loadBatchTwo
import androidx.lifecycle.viewModelScope
import app.viewmodel.RepositoryViewModel
import app.viewmodel.SessionViewModel

@AndroidEntryPoint
class CustomBeatFragment : Hilt_CustomBeatFragment(), BeatClickHandler,
    BeatActionHandler, DismissCallback {

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Scoped to this fragment, while playerViewModel and libraryViewModel below are scoped to the
     * activity and so are shared with other fragments of the same activity.
     */
    internal val customBeatViewModel: RepositoryViewModel by viewModels()

    @Inject
    lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator

    internal val mixViewModel: SessionViewModel by viewModels()

    val playerViewModel: PlayPageViewModel by activityViewModels()

    internal val libraryViewModel: MixViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView, which the !! accesses in this class
     * rely on.
     */
    var binding: NestedListBinding? = null
    internal var beatList: ArrayList<BeatCustom> = arrayListOf()
    var beatAdapter: CustomAdapter? = null
    var isViewAttached: Boolean = true
    var currentBeat: BeatCustom? = null
    var selectedPosition: Int? = null
    /**
     * This flag and isDirty decide whether handleAction asks for confirmation before deleting.
     */
    internal var isSessionActive = false
    internal var isDirty = false
    private var nordeZaObject: PlayPageNordeZaObject? = null
    var lastMessage: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NestedListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter is detached before the binding is dropped, so the RecyclerView stops holding
        // the adapter, which keeps the context and this fragment as its handler.
        binding!!.recyclerView.adapter = null
        beatAdapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewAttached = true

        /**
         * Setting up the adapter for the recycler view
         * */
        beatAdapter = CustomAdapter(requireContext(), this)

        // Clears any fling listener already set on the RecyclerView before the layout manager and
        // adapter are attached.
        binding!!.recyclerView.setOnFlingListener(null)
        binding!!.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding!!.recyclerView.adapter = beatAdapter



        playerViewModel.playPageObjectLive.observe(viewLifecycleOwner) { nordeZaObject ->
            nordeZaObject?.let {

                if (!isViewAttached) {
                    return@observe
                }
            }
        }

        // Remember which beat the user picked in the list
        beatAdapter?.onBeatSelected = { beat, position ->
            currentBeat = beat
            selectedPosition = position
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts from the
            // latest values when it returns, so the adapter only changes while the view is
            // visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits nothing until both sources have a value, then emits again whenever
                // either one changes, pairing the latest loading flag with the latest list.
                libraryViewModel.isLoading.asFlow().combine(customBeatViewModel.state) { isLoading, beatList ->
                    isLoading to beatList
                }.collect { (isLoading, beatList) ->

                    try {
                        // Lists are passed on only once loading has finished, an empty list
                        // included.
                        if (
                            !isLoading &&
                            (isViewAttached || viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                        ) {
                            // Kept for deleteCustomBeat, which finds the row to delete in it.
                            this@CustomBeatFragment.beatList = ArrayList(beatList)
                            beatAdapter?.setBeatList(beatList)
                        }

                    } catch (e: Exception) {
                        // The exception is caught inside collect, so one failed emission is logged
                        // and the next one is still handled.
                        Log.e("CustomBeatFragment", "Error in list collection: ${e.localizedMessage}", e)
                    }
                }
            }
        }


        f2_2.i(
            viewLifecycleOwner,
            playerViewModel.scrollPaddingLiveData,
            playerViewModel.scrollPositionLiveData,
            binding!!.scrollView)
    }

    /**
     * Called by the confirmation sheet once the user agrees, so the delete goes ahead after the
     * prompt.
     */
    override fun onUpdateConfirmed() {
            deleteCustomBeat()

    }

    override fun handleAction() {

        // Unsaved changes or an active session need confirmation first. The sheet reports back to
        // this fragment, which then deletes through onUpdateConfirmed.
        if (isDirty || isSessionActive) {
            val dialog = UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    // The sheet always gets is_session false and is_delete true here, whatever the
                    // value of isSessionActive.
                    putBoolean("is_session", false)
                    putBoolean("is_delete", true)
                }
                // Set so the sheet can report back to this fragment.
                callback = this@CustomBeatFragment
            }
            dialog.show(childFragmentManager, dialog.tag)
        } else {
            deleteCustomBeat()
        }

    }

    fun scrollToTop() {
        binding?.recyclerView?.scrollToPosition(0)
    }

    private fun deleteCustomBeat() {
        // With nothing picked, the method returns before anything is tracked, stopped or deleted.
        currentBeat ?: return

        mixpanelWrapper.trackEvent("custom_beat_deleted")

        // Snapshot of what the player currently holds, used to tell whether the beat being deleted
        // is the one loaded.
        nordeZaObject = playerViewModel.getCurrentPlayPageObject()

        val dCarrierFrequency = currentBeat?.carrierHolder?.toFloatOrNull()
        val dBeatFrequency = currentBeat?.beatHolder?.toFloatOrNull()

        // A match needs the same title and description, and a carrier equal to the beat's text
        // parsed as a float. For example, "200" becomes 200.0f, while text that won't parse gives
        // null. When a match is found, playback is stopped only if no mix is playing.
        if (nordeZaObject?.title == currentBeat?.title &&
            nordeZaObject?.description == currentBeat?.description &&
            nordeZaObject?.carrierHolder == dCarrierFrequency
        ) {

            if (!mixPlaybackCoordinator.isPlayingMix()) {
                playerViewModel.stopByUser()
            }
        }

        currentBeat?.let { result ->
            val beatID = result.randomUUID ?: result.title?.hashCode()?.toString() ?: return@let
            // Its recent-activity entries (type 2, custom beat) go with it.
            playerViewModel.viewModelScope.launch { playerViewModel.loadBatchTwo(beatID) }
        }

        // Scans the copy kept by the collector and deletes only the first entry whose randomUUID
        // matches. The repository state then re-emits and refreshes the list.
        for (getBeat in beatList) {
            if (getBeat.randomUUID == currentBeat?.randomUUID) {
                customBeatViewModel.deleteItem(getBeat)
                break
            }
        }
    }

    override fun handleClick() {
        // Both a beat and a position are needed, and both are set together by onBeatSelected.
        val selectedBeat = currentBeat ?: return
        val position = selectedPosition ?: return

        // Every field the edit screen needs is passed as an argument. The list position is
        // included with the beat's own id.
        val bundle = Bundle().apply {
            putString("title", selectedBeat.title)
            putString("desc", selectedBeat.description)
            putString("carrier", selectedBeat.carrierHolder)
            putString("beat", selectedBeat.beatHolder)
            putString("uuid", selectedBeat.randomUUID)
            putString("tone", selectedBeat.toneType)
            putInt("id", selectedBeat.id)
            putInt("position", position)
        }

        val navController = findNavController()
        navController.apply {
            NavigationUtil.navigate(navController, R.id.action_nav_custom_to_editDetailsFragment, bundle)
        }
    }

    companion object {
        // Collects every TextView below the given view whose tag equals the given tag
        @JvmStatic
        fun findTextViewsByTag(view: View, tag: String?): ArrayList<TextView> {
            val list = ArrayList<TextView>()
            // A null tag returns an empty list straight away. Otherwise the search goes
            // depth-first through children in index order. A leaf is added only if it is a
            // TextView whose tag equals the given one.
            if (tag != null) {
                if (view is ViewGroup) {
                    for (i in 0 until view.childCount) {
                        val child = view.getChildAt(i)
                        list.addAll(findTextViewsByTag(child, tag))
                    }
                } else if (view is TextView && view.tag == tag) {
                    list.add(view)
                }
            }
            return list
        }
    }
}
