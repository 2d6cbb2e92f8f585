/*
 * Receives fragment results for the custom beat creation screen and applies them to the fragment's
 * beat view model, preferences and audio engine. The resultType chosen at construction picks the
 * handler: 0 reads a frequency type and value, 1 reads a volume level, and any other number reads
 * a save title. A frequency result is clamped, normalised, written to state and preferences, shown
 * on a seek bar and sent to the engine, in that order. A save either stores a new beat and offers
 * to play it, or, when editing, saves in place or shows a prompt if a session or mix uses the
 * beat.
 */
package app.ui.callbacks

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.viewModelScope
import app.nordeza.ui.CreatingState
import app.nordeza.ui.Editing
import app.nordeza.ui.FrequencyValue
import sheets.FrequencyType
import app.viewmodel.BeatCustomInserter
import app.viewmodel.CustomBeatViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.project.rbxproject.BottomSheetDialogFragments.UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Holds no state of its own and reads and writes everything through the fragment, so the
 * fragment's binding must still exist when a result arrives or the binding!! calls throw.
 */
class CustomCreationResultListener(
    private val fragment: CustomCreationFragment,
    private val resultType: Int,
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        fragment.run {
            when (resultType) {
                // A missing type string skips the whole branch. A missing value reads as 0f, which
                // the clamps below raise to their floors. An unknown type string makes valueOf
                // throw IllegalArgumentException.
                0 -> result.getString("type")?.let { unitStr ->
                    val value = result.getFloat("value")
                    when (FrequencyType.valueOf(unitStr)) {
                        FrequencyType.BEAT -> {
                            // Floor of 0.1 Hz = one beat-cycle per 10 s.
                            val clamped = value.coerceAtLeast(0.1f)
                            val viewModel = beatViewModel
                            // State, preferences, label, seek bar and engine all take the
                            // normalised value rather than the raw clamp, so they agree with each
                            // other.
                            val beatHz = CustomBeatViewModel.normalizeHz(clamped)
                            viewModel.mutableState.update { it.copy(beat = FrequencyValue(beatHz)) }
                            // apply() queues the preference write without blocking the main
                            // thread.
                            sharedPreferencesManager.prefs.edit()
                                .putFloat("CUSTOM_CREATION_LAST_BEAT_HZ", beatHz).apply()
                            viewModel.updateBeatLabel(beatHz)
                            binding!!.beatSeekBar.progress = beatViewModel.beatHzMillis
                            // Keeps the engine's current lowFrequency and replaces only the second
                            // argument with the beat; the carrier branch below does the reverse.
                            audioEngine.setFrequencyRange(audioEngine.lowFrequency, beatHz)
                        }
                        FrequencyType.CARRIER -> {
                            // Clamp minimum to 21 Hz
                            val clamped = value.coerceAtLeast(21f)
                            val viewModel = beatViewModel
                            val carrierHz = CustomBeatViewModel.normalizeHz(clamped)
                            viewModel.mutableState.update { it.copy(carrier = FrequencyValue(carrierHz)) }
                            sharedPreferencesManager.prefs.edit()
                                .putFloat("CUSTOM_CREATION_LAST_CARRIER_HZ", carrierHz).apply()
                            // Progress is the carrier in Hz times 1000, read back from state after
                            // the update; for example, 200.5 Hz gives 200500.
                            binding!!.carrierSeekBar.progress =
                                (beatViewModel.mutableState.value.carrier.value * 1000).toInt()
                            audioEngine.setFrequencyRange(carrierHz, audioEngine.highFrequency)
                        }
                    }
                }
                // A missing volume reads as 0. The same level goes to the live engine and to the
                // view model's preview volume.
                1 -> {
                    val level = result.getInt("value")
                    audioEngine.setVolume(level)
                    beatViewModel.setPreviewVolume(level)
                }
                else -> result.getString("title")?.let { name ->
                    val snapshot = beatViewModel.state.value
                    beatViewModel.mutableState.update { it.copy(saveName = name) }
                    // A new beat is stored and offered for playback; an edited one is saved in place
                    // unless a session or mix already uses it.
                    when (val mode = snapshot.mode) {
                        is CreatingState -> {
                            // Playback and the waveform animation stop before the new beat is
                            // saved and the play prompt appears.
                            audioEngine.stop()
                            binding!!.waveformView.stop()
                            (activity as? MainActivity)?.showToast(
                                getString(R.string.custom_creation_name_saved, name),
                                1500L,
                            )
                            val carrierInt = snapshot.carrier.value
                            val beatHzDouble = snapshot.beat.value
                            val description = getString(
                                R.string.custom_player_description_format,
                                snapshot.beat.value.toString()
                            )
                            // The same UUID is stored on the BeatCustom and passed to the play
                            // button's listener, so both refer to the same beat.
                            val randomUUID = UUID.randomUUID().toString()

                            val beatCustom = BeatCustom(name, description, carrierInt.toString(), beatHzDouble.toString())
                            beatCustom.randomUUID = randomUUID
                            beatCustom.toneType = snapshot.generatorType.name
                            // Shadows the fragment's beatViewModel. The insert runs in
                            // customBeatViewModel's scope on the IO dispatcher and is not awaited,
                            // so the prompt can appear before the row is stored.
                            val beatViewModel = customBeatViewModel
                            beatViewModel.viewModelScope.launch(Dispatchers.IO) {
                                BeatCustomInserter(0, beatViewModel, beatCustom).run()
                            }

                            mixpanelWrapper.track("custom_beat_created")
                            mixpanelWrapper.trackFirstEvent("first_custom_created", emptyMap())

                            // Any dialog already held in exitDialog is dismissed first; the new
                            // prompt replaces it at the end of this branch.
                            exitDialog?.dismiss()
                            // This is null when the fragment has no context. Then alertDialog is
                            // null, the listeners receive null and nothing is shown, although the
                            // view is still inflated.
                            var customAlertDialog = context?.let { MaterialAlertDialogBuilder(it, R.style.SimplestBrainwaves_AlertDialogTheme) }
                            val layoutInflater = LayoutInflater.from(context)
                            val parent: ViewGroup? = activity?.findViewById(android.R.id.content)
                            // The content view serves only as the parent for layout parameters;
                            // attachToRoot is false because the dialog takes ownership of the
                            // view.
                            val customView: View = layoutInflater.inflate(R.layout.custom_add_favorite_dialog, parent, false)

                            customAlertDialog?.setView(customView)
                            val alertDialog = customAlertDialog?.create()
                            val textViewTitle = customView.findViewById<TextView>(R.id.textViewTitle)!!
                            val buttonCancel = customView.findViewById<Button>(R.id.buttonCancel)!!
                            val buttonSave = customView.findViewById<Button>(R.id.buttonSave)!!

                            textViewTitle.text = getString(R.string.custom_creation_play_new_title)
                            buttonCancel.text = getString(R.string.custom_creation_not_now)
                            buttonSave.text = getString(R.string.custom_creation_play_new_cta)

                            val beatHz = snapshot.beat.value
                            val carrierHz = snapshot.carrier.value

                            // The play button gets the new beat's UUID, name, description and the
                            // carrier and beat from the snapshot taken before the name update.
                            buttonSave.setOnClickListener(
                                CustomBeatClickListener(
                                    this@run,
                                    alertDialog,
                                    randomUUID,
                                    name,
                                    description,

                                    carrierHz,
                                    beatHz
                                )
                            )

                            buttonCancel.setOnClickListener(PromptClickListener(this@run, alertDialog, 0))
                            alertDialog?.setOnCancelListener(CustomCreationCancelListener(this@run, 0))
                            alertDialog?.show()
                            mixpanelWrapper.track("play_new_beat_prompt_shown")
                            // A transparent background inset by 24 pixels on every side lets the
                            // inflated layout supply its own look, with a margin from the window
                            // edges.
                            val transparent = ColorDrawable(Color.TRANSPARENT)
                            val inset = InsetDrawable(transparent, 24)
                            alertDialog?.window?.setBackgroundDrawable(inset)
                            alertDialog?.window?.setLayout(
                                AbsListView.LayoutParams.WRAP_CONTENT,
                                AbsListView.LayoutParams.WRAP_CONTENT
                            )
                            // Kept so that a later save can dismiss this prompt at the start of
                            // this branch.
                            exitDialog = alertDialog
                        }
                        is Editing -> {
                            val savedUuid = mode.uuid
                            // True if any session's items include the edited beat's UUID; an empty
                            // toneList gives false.
                            val sessionUpdate =
                                toneList.any { session -> session.sessionItems.any { it.randomUUID == savedUuid } }
                            // A mix uses the beat if it points at it directly with type 2 or lists
                            // it among its session items; a mix with no nordeZaObject never
                            // matches.
                            val mixUpdate: Boolean =
                                frequencyList.any { mix ->
                                    val nordeZaObject = mix.nordeZaObject ?: return@any false
                                    (nordeZaObject.contentId == savedUuid && nordeZaObject.type == 2)
                                        || nordeZaObject.sessionItems?.any { it.randomUUID == savedUuid } == true
                                }


                            // A beat is saved in place only when no session or mix refers to it.
                            if (!sessionUpdate && !mixUpdate) {
                                saveCustomBeat(name, snapshot, mode, false)
                            } else {
                                // The beat is used in a session or mix: show the not-reflected prompt instead of saving.
                                val bottomSheet = UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment().apply {
                                    arguments = Bundle().apply { putBoolean("is_session", false); putBoolean("is_delete", false) }
                                }
                                // The fragment acts as the callback and receives the bottom
                                // sheet's response; no save happens in this branch.
                                bottomSheet.callback = this@run
                                bottomSheet.show(parentFragmentManager, bottomSheet.tag)
                            }
                        }
                    }
                }
            }
        }
    }
}
