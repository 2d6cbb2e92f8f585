/*
 * Opens the save and delete flows for custom mixes and closes their sheets. It holds the view
 * models, the playback coordinator and the other services handed in by the caller. Saving shows a
 * bottom sheet whose result goes to a callback built from this handler, the host and the save
 * mode. Deleting first needs a non-zero request count; a local playing mix then gets a confirm
 * sheet, and any other state starts a coroutine check instead. The same three fragment tags are
 * used to show the sheets and to dismiss them.
 */
package app.audio

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.analytics.ReviewPromptManager
import app.audio3.MixPlaybackCoordinator
import app.audio3.PlayingMix
import app.callbacks.DeleteMixListener
import app.repository.SubscriptionRepository2
import app.viewmodel.AmbientViewModel
import app.viewmodel.MixViewModel
import app.viewmodel.PlayPageViewModel
import com.bumptech.glide.d_2
import com.project.rbxproject.BottomSheetDialogFragments.DeleteMixBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import kotlinx.coroutines.launch

class MixActionsHandler(
    val activity: MainActivity,
    val playPageViewModel: PlayPageViewModel,
    val customMixViewModel: MixViewModel,
    val ambientSoundViewModel: AmbientViewModel,
    val mixPlaybackCoordinator: MixPlaybackCoordinator,
    val subscriptionRepository: SubscriptionRepository2,
    val mixpanelWrapper: AnalyticsTracker,
    val reviewPromptManager: ReviewPromptManager,
) {
    /**
     * The sheet reads its mode and name from the argument keys set below, and it is shown under
     * the tag that dismissMixSheets looks up.
     */
    fun showSaveMixSheet(host: MixHost, name: String, isUpdatingMix: Boolean, listener: MixSaveMode) {
        val mixBottomSheet = SaveItemBottomSheet()
        val bundle = Bundle()
        bundle.putBoolean("isSavingMix", true)
        bundle.putBoolean("isUpdatingMix", isUpdatingMix)
        bundle.putString("mixName", name)
        mixBottomSheet.arguments = bundle
        mixBottomSheet.resultCallback = android.support.v4.media.session.p_2(this, host, listener, 4)
        mixBottomSheet.show(host.fragmentManager(), "SaveItemBottomSheet")
    }

    fun getSelectedAmbientItems(): ArrayList<AmbientItem> {
        // A null item list counts as empty; items with a null soundId are dropped, and the kept
        // items stay in list order.
        val allItems = ambientSoundViewModel.ambientItems.value ?: emptyList()
        val activeIds = ambientSoundViewModel.playingSoundIdsState.value
        return allItems.filterTo(arrayListOf()) { it.soundId != null && activeIds.contains(it.soundId) }
    }

    fun showDeleteMixDialog(host: MixHost) {
        // A null count counts as zero, so the toast is shown and nothing else happens.
        if ((playPageViewModel.activeRequestCount.value ?: 0) == 0) {
            host.showToast(activity.getString(R.string.empty_select_a_item99))
            return
        }
        val current = mixPlaybackCoordinator.stateView.value
        when {
            // A remote PlayingMix, or any other state, goes to the else branch.
            current is PlayingMix && !current.isRemote -> {
                val fragment = DeleteMixBottomSheetDialogFragment()
                fragment.arguments = Bundle().apply {
                    putString("MIX_NAME", current.title)
                }
                fragment.mixController = DeleteMixListener(this, current, 11, false)
                fragment.show(host.fragmentManager(), "DeleteMixBottomSheetDialogFragment")
            }

            else -> {
                // The check runs in the activity's lifecycleScope, so it is cancelled when the
                // activity is destroyed.
                activity.lifecycleScope.launch {
                    MixExistenceCheckLauncher(this@MixActionsHandler, host).invoke(this)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun dismissMixSheets(fragmentManager: FragmentManager) {
            // A tag with no fragment, or one that is not a DialogFragment, is skipped.
            arrayOf(
                "SaveItemBottomSheet",
                "MixAlreadyExistBottomSheetDialogFragment",
                "DeleteMixBottomSheetDialogFragment",
            ).forEach {
                (fragmentManager.findFragmentByTag(it) as? DialogFragment)?.dismiss()
            }
        }
    }
}
