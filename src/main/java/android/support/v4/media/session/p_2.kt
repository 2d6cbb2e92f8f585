package android.support.v4.media.session

import androidx.lifecycle.lifecycleScope
import app.analytics.ToneType
import app.audio.MixActionsHandler
import app.audio.MixHost
import app.audio.MixSaveMode
import app.audio.UpdateExistingMix
import app.audio.UpdateMixTitleAction
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.launch
import sheets.SaveResultCallback

/**
 * Written from its callers (TaggedRunnable kind 11, posted by MainDestinationListener:63 with
 * MainActivity's bottom navigation helper): [e] the BottomNavigationView, [i] the ViewGroup it
 * sits in and [v] the ImageView glow drawn under the selected icon.
 * Kind 4 (MixActionsHandler.showSaveMixSheet, the only kind with a number): the save sheet's callback, with [e] the
 * handler, [i] its host and [v] the save mode.
 */
class p_2(@JvmField val e: Any?, @JvmField val i: Any?, @JvmField val v: Any?) : SaveResultCallback {
    constructor(e: Any?, i: Any?, v: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) : this(e, i, v)

    /** The accepted title saves what plays (the beat, its volume and tone, the ambient sounds playing) as a mix, on the main thread (the flag it clears is LiveData). */
    override fun onResult(title: String) {
        val handler = e as MixActionsHandler
        val viewModel = handler.playPageViewModel
        val beat = viewModel.getCurrentPlayPageObject()
        val ambient = handler.getSelectedAmbientItems()
        // As the library's save (MixSaveCoroutine) builds it: the sounds counted are the active requests, volume 50 by default.
        val count = viewModel.activeRequestCount.value ?: 0
        val mix = MixObject((v as? UpdateExistingMix)?.mixId, title, beat, viewModel.volumeLive.value ?: 50, ambient,
            viewModel.getToneMode() == ToneType.BINAURAL_BEAT, count)
        viewModel.isLoadingLive.value = true
        handler.activity.lifecycleScope.launch { UpdateMixTitleAction(v as MixSaveMode, handler, mix, title, i as MixHost, count)() }
    }
}
