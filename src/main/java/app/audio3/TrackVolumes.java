/*
 * Keeps the playing ambient sounds in a state flow that maps each position to its PlayingSound,
 * plus a transport state flow that starts as STOPPED. The reader methods take one snapshot of the
 * map and derive sound ids or a progress value from it. setVolume replaces an entry through a
 * compare-and-set loop, so concurrent writers do not lose updates.
 */
package app.audio3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class TrackVolumes {
    public final MutableStateFlow<Map<Integer, PlayingSound>> volumes = StateFlowKt.MutableStateFlow(MapsKt.emptyMap());
    public final MutableStateFlow playerState;

    public TrackVolumes() {
        FlowKt.asStateFlow(this.volumes);
        this.playerState = StateFlowKt.MutableStateFlow(TransportState.STOPPED);
    }

    /**
     * Keeps the snapshot's iteration order and replaces each PlayingSound with its sound id; for
     * example, positions 1 and 3 map to their two ids.
     */
    public final LinkedHashMap<Integer, String> getVolumes() {
        Map map = (Map) this.volumes.getValue();
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(map.size()));
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            linkedHashMap.put(entry.getKey(), ((PlayingSound) entry.getValue()).getSoundId());
        }
        return linkedHashMap;
    }

    /**
     * Repeated sound ids collapse, so two positions playing the same sound give one id.
     */
    public final Set<String> getVolumeSet() {
        Collection values = ((Map) this.volumes.getValue()).values();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
        Iterator it = values.iterator();
        while (it.hasNext()) {
            arrayList.add(((PlayingSound) it.next()).getSoundId());
        }
        return CollectionsKt.toSet(arrayList);
    }

    public final int getVolumeOf(int key) {
        PlayingSound playingSound = (PlayingSound) ((Map) this.volumes.getValue()).get(Integer.valueOf(key));
        if (playingSound != null) {
            return playingSound.getProgress();
        }
        // 50 is returned for any position that has no entry.
        return 50;
    }

    public final void setVolume(int key, float volume, int level) {
        MutableStateFlow mutableStateFlow;
        Object value;
        Map map;
        // retry until the map is swapped without a concurrent change
        do {
            mutableStateFlow = this.volumes;
            value = mutableStateFlow.getValue();
            Map map2 = (Map) value;
            PlayingSound playingSound = (PlayingSound) map2.get(Integer.valueOf(key));
            if (playingSound != null) {
                // Only volume and level change; sound id, position and playing flag are copied
                // from the current entry.
                PlayingSound updatedSound = playingSound.copy(playingSound.getSoundId(), playingSound.getPosition(), volume, level, playingSound.isPlaying());
                map = MapsKt.plus(map2, new Pair(Integer.valueOf(key), updatedSound));
                if (map == null) {
                    map = map2;
                }
            } else {
                // An unknown key writes back the same map, so the compare-and-set succeeds at once
                // and nothing changes.
                map = map2;
            }
        } while (!mutableStateFlow.compareAndSet(value, map));
    }
}
