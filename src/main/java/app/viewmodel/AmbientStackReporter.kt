/*
 * After a two-minute wait, builds one "stack_settled" analytics event about the current beat and
 * the ambient sounds layered on it, and sends it through the view model's Mixpanel wrapper. Each
 * ambient value comes from the ambient sounds manager's state holder: getVolumes supplies the
 * id-to-name entries, and getVolumeOf supplies each sound's level. Nothing is sent if no beat is
 * current once the wait ends.
 */
package app.viewmodel

import app.sorting.EntryComparator
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject

class AmbientStackReporter(
    private val eng: PlayPageViewModel,
) {

    suspend fun report() {
        // Nothing is read until the delay ends, so the event shows the mix two minutes after
        // report is called, and cancelling the caller here sends nothing.
        delay(120_000L)

        val beatId = eng.currentBeatId ?: return
        val soundsManager = eng.ambientSoundsManager
        val ambientSoundIds: List<Map.Entry<Int, String>> =
            soundsManager.stateHolder.getVolumes().entries.sortedWith(EntryComparator(4))

        // Volume of each active ambient sound, keyed by sound id.
        val ambientVolumeLevels = JSONObject()
        for (entry in ambientSoundIds) {
            ambientVolumeLevels.put(entry.value, soundsManager.stateHolder.getVolumeOf(entry.key))
        }

        val beatVolume = eng.volumeLive.value ?: 50
        // The beat counts as muted when its volume is 15 or less and at least one ambient sound is
        // at 50 or more. For example, beat 10 with one sound at 60 gives true, and beat 20 gives
        // false. A null beat volume counts as 50, so it is never muted.
        val isBeatEffectivelyMuted: Boolean =
            beatVolume <= 15
                    && !ambientSoundIds.isEmpty()
                    && ambientSoundIds.any { soundsManager.stateHolder.getVolumeOf(it.key) >= 50 }

        val props: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        props.put("beat_id", beatId)
        props.put("ambient_ids", JSONArray(ambientSoundIds.map { it.value }))
        props.put("ambient_volumes", ambientVolumeLevels)
        props.put("active_ambient_count", ambientSoundIds.size)
        props.put("beat_volume", beatVolume)
        props.put("beat_effectively_muted", isBeatEffectivelyMuted)

        val rankedEntries: List<Pair<String, Int>> = ambientSoundIds
            .map { it.value to soundsManager.stateHolder.getVolumeOf(it.key) }
            .sortedWith(EntryComparator(5))

        val rankLabels: Array<String?> =
            arrayOf<String?>("top_ambient_1", "top_ambient_2", "top_ambient_3")
        val volumeLabels: Array<String?> =
            arrayOf<String?>("top_ambient_1_vol", "top_ambient_2_vol", "top_ambient_3_vol")

        var i = 0
        // At most three rank and volume pairs are added, in rankedEntries order. With two sounds,
        // only the _1 and _2 keys appear.
        while (i < 3 && i < rankedEntries.size) {
            val entry = rankedEntries.get(i)
            props.put(rankLabels[i], entry.first)
            props.put(volumeLabels[i], entry.second.toLong())
            i++
        }

        eng.mixpanelWrapper.track("stack_settled", props as Map<String, Any?>)
    }
}
