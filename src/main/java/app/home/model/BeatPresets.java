/*
 * Static lookup from a goal key (sleep, stress, meditation, focus or pain) to an ordered list of
 * four beat names.
 */
package app.home.model;

import kotlin.Pair;

/**
 * mapOf keeps insertion order, so goals iterate in the order written. A name may appear under more
 * than one goal: anxiety_relief_beat is listed under both stress and pain.
 */
public abstract class BeatPresets {

    // Beat names recommended for each goal.
    public static final java.util.Map<String, java.util.List<String>> BEAT_PRESETS = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair<>("sleep", kotlin.collections.CollectionsKt.listOf(new String[]{"deep_sleep_beat", "lucid_dreaming_beat", "melatonin_boost_beat", "insomnia_relief_beat"})), new Pair<>("stress", kotlin.collections.CollectionsKt.listOf(new String[]{"reduce_stress_beat", "anxiety_relief_beat", "calm_beat", "inner_peace_beat"})), new Pair<>("meditation", kotlin.collections.CollectionsKt.listOf(new String[]{"mantra_beat", "entry_into_meditation_beat", "third_eye_beat", "spiritual_cleanse_beat"})), new Pair<>("focus", kotlin.collections.CollectionsKt.listOf(new String[]{"focus_beat", "learning_beat", "intelligence_beat", "flow_beat"})), new Pair<>("pain", kotlin.collections.CollectionsKt.listOf(new String[]{"pain_relief_beat", "release_tension_beat", "revitalization_beat", "anxiety_relief_beat"}))});
}
