package app.audio3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.flow2.ChannelFlowWrapper;
import app.flow2.FlowKt;
import app.flow2.MutableStateFlow;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Per-key sound state held as an immutable map in a state flow. Updates replace the whole map.
 */
public final class TrackVolumes {
    public final MutableStateFlow volumes = FlowKt.MutableStateFlow(kotlin.collections.K_2.d());
    public final MutableStateFlow playerState;

    public TrackVolumes() {
        new ChannelFlowWrapper(this.volumes);
        // Player state starts STOPPED until something sets it.
        this.playerState = FlowKt.MutableStateFlow(TransportState.STOPPED);
    }

    /**
     * Returns a new map from each key to its soundId, built from a single read of the flow value.
     */
    public final LinkedHashMap getVolumes() {
        Map map = (Map) this.volumes.getValue();
        LinkedHashMap linkedHashMap = new LinkedHashMap(kotlin.collections.J_2.a(map.size()));
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            linkedHashMap.put(entry.getKey(), ((PlayingSound) entry.getValue()).soundId);
        }
        return linkedHashMap;
    }

    public final Set getVolumeSet() {
        Collection values = ((Map) this.volumes.getValue()).values();
        ArrayList arrayList = new ArrayList(kotlin.collections.u_2.m(values, 10));
        Iterator it = values.iterator();
        while (it.hasNext()) {
            arrayList.add(((PlayingSound) it.next()).soundId);
        }
        return CollectionsKt.c0(arrayList);
    }

    /**
     * A key with no entry reports 50, so callers always get a level.
     */
    public final int getVolumeOf(int key) {
        PlayingSound playingSound = (PlayingSound) ((Map) this.volumes.getValue()).get(Integer.valueOf(key));
        if (playingSound != null) {
            return playingSound.progress;
        }
        return 50;
    }

    /**
     * Updates the volume and level of an existing entry only. An unknown key leaves the map as it
     * was.
     */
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
                PlayingSound updatedSound = PlayingSound.copy$default(playingSound, volume, level, false, 19);
                map = kotlin.collections.K_2.l(map2, new Pair(Integer.valueOf(key), updatedSound));
                if (map == null) {
                    map = map2;
                }
            } else {
                map = map2;
            }
        } while (!mutableStateFlow.compareAndSet(value, map));
    }
}
