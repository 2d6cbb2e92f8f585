package app.ui.callbacks

import adapters.CustomItem
import adapters.PreMadeItem
import android.os.Bundle
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlin.jvm.internal.Ref

/**
 * Like callback of a quote list, chosen by [kind]: 3 is the liked-quotes screen, which hands the
 * quote id and the like state shown before the tap to the shared quotes view model; 6 is the
 * session beat search, where a picked beat asks for its duration (the session timer sheet) and
 * [SessionDurationListener] adds it as a step; a locked beat shows the premium gate instead.
 * Written from its callers; the first commit lacks the class.
 */
class SessionPickerCallback(private val kind: Int, private val target: Any) : (String, Boolean) -> Unit {
    override fun invoke(quoteId: String, currentlyLiked: Boolean) {
        when (kind) {
            3 -> (target as LikedQuotesFragment).viewModel.toggleLike(quoteId, currentlyLiked)
            6 -> (target as SessionBeatSearchFragment).run {
                val picked = beatAdapter.currentList.firstOrNull {
                    (it is PreMadeItem && it.beat.id == quoteId) || (it is CustomItem && "custom_${it.beat.id}" == quoteId)
                } ?: return
                val uuid = Ref.ObjectRef<String>()
                val listener = if (picked is CustomItem) {
                    uuid.element = picked.beat.randomUUID
                    SessionDurationListener(picked.beat.title, picked.beat.carrierHolder.toFloat(), picked.beat.beatHolder.toFloat(), true, false, this, quoteId, uuid, 1)
                } else {
                    val beat = (picked as PreMadeItem).beat
                    if (currentlyLiked) {
                        (activity as? MainActivity)?.showPremiumGate("session_creation", "beat_search", beat.title, content_id = beat.id, content_type = "beat")
                        return
                    }
                    SessionDurationListener(beat.title, beat.carrierFrequency, beat.beatFrequency, false, beat.isLocked, this, beat.id, uuid, 1)
                }
                BelreniaAndSessionTimerBottomSheetDialogFragment().apply {
                    arguments = Bundle().apply { putBoolean("is_creating_session", true) }
                    toStartSession = { duration -> listener.onDurationChanged(duration.second.toLong(), duration.third.toLong()); dismiss() }
                    show(this@run.parentFragmentManager, "session_duration")
                }
            }
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }
}
