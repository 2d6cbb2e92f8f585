/*
 * Receives emissions from one of three flows and updates a CustomBeatFragment: kind 0 treats the
 * value as the beat list and refreshes the adapter and the empty-state text, kind 1 sets
 * isSessionActive from the sessions, and any other kind sets isDirty from the mixes. Kinds 1 and 2
 * match the current beat by title plus its carrierHolder and beatHolder parsed as floats, so a
 * beat whose holders do not parse never matches. The value is cast without checks, so each kind
 * must be paired with a flow of the matching list type.
 */
package app.ui.callbacks

import android.view.View
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.CustomBeatFragment
import kotlinx.coroutines.flow.FlowCollector

internal class CustomBeatFlowCollector(
    private val kind: Int,  // determines which branch to execute
    private val fragment: CustomBeatFragment
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Beat list: refresh the adapter and the empty view
                val beats = value as List<BeatCustom>
                // The fragment and the adapter each get their own new list built from the emitted
                // one.
                fragment.beatList = ArrayList(beats)
                fragment.beatAdapter?.run {
                    items = beats.toMutableList()
                    notifyDataSetChanged()
                }
                // The binding is force-unwrapped, so an emission after the view's binding is
                // cleared throws.
                fragment.binding!!.textView.visibility = if (beats.isEmpty()) View.VISIBLE else View.GONE
            }

            1 -> {
                // Sessions: whether any session contains the current beat
                val sessions = value as List<SessionCustom>
                val beat = fragment.currentBeat
                // For example, carrierHolder "200" parses to 200.0f, while a value like "abc"
                // gives null and makes isSessionActive false.
                val leftCope = beat?.carrierHolder?.toFloatOrNull()
                val rightCope = beat?.beatHolder?.toFloatOrNull()

                fragment.isSessionActive = when {
                    // A session whose sessionItems is null is treated as having no items.
                    beat == null || leftCope == null || rightCope == null || sessions.isEmpty() -> false
                    else -> sessions.any { session ->
                        session.sessionItems
                            .orEmpty()
                            .any { sessionBeat ->
                                sessionBeat.title == beat.title &&
                                        sessionBeat.left == leftCope &&
                                        sessionBeat.right == rightCope
                            }
                    }
                }
            }

            else -> {
                // Mixes: whether any mix contains the current beat
                val mixes = value as List<MixObject>
                val beat = fragment.currentBeat


                // Here beatHolder is compared with the right value and carrierHolder with the
                // left. Only nordeza type 2 counts.
                fragment.isDirty = when {
                    beat == null -> false
                    else -> {
                        val leftCope = beat.carrierHolder.toFloatOrNull()
                            val rightCope = beat.beatHolder.toFloatOrNull()
                        if(leftCope == null || rightCope == null || mixes.isEmpty()){
                            false
                        }
                        else{mixes.any{
                                // A mix with no nordeZaObject never matches, because its type
                                // comparison against 2 is false.
                                mix ->
                            mix.nordeZaObject?.title == beat.title
                               &&
                                    mix.nordeZaObject?.type == 2 &&
                                    mix.nordeZaObject?.beatHolder == rightCope &&
                                    mix.nordeZaObject?.carrierHolder == leftCope
                        }}
                    }
                }
            }
        }
    }
}
