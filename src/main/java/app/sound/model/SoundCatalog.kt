/*
 * Holds the fixed lookup data behind sound and music filtering: two ordered lists that pair a
 * filter key with the string resource id of its label, a set of default filter keys, and one map
 * from every filter or tag key to its label resource. The map starts from both lists and then adds
 * tag-only keys. Kotlin's map plus lets a later entry win on a duplicate key. The shared keys
 * "All", "New" and "Popular" carry the same resource in both lists, so the merge keeps one
 * identical entry for each. Keys are exact, case-sensitive strings, and looking up an unlisted key
 * returns null.
 */
package app.sound.model

import com.project.rbxproject.R

/**
 * As a Kotlin object, its members are built once, on first access, and every caller shares them.
 * The lists keep their declaration order when iterated, and each Int is a compile-time R.string
 * id. Turning an id into text needs a Context or Resources lookup.
 */
object SoundCatalog {

    val placeholder: Any? = null

    // Sound filter keys with their label string resources.
    val categories: List<Pair<String, Int>> = listOf(
        "All" to R.string.sound_filter_all,
        "New" to R.string.sound_filter_new,
        "Popular" to R.string.sound_filter_popular,
        "Nature" to R.string.sound_filter_nature,
        "White noise" to R.string.sound_filter_white_noise,
        "Water" to R.string.sound_filter_water,
        "ASMR" to R.string.sound_filter_asmr,
        "Animals" to R.string.sound_filter_animals,
        "Meditation" to R.string.sound_filter_meditation,
        "Rooms" to R.string.sound_filter_rooms,
        "City" to R.string.sound_filter_city,
    )

    // Music filter keys with their label string resources.
    val subcategories: List<Pair<String, Int>> = listOf(
        "All" to R.string.sound_filter_all,
        "New" to R.string.sound_filter_new,
        "Popular" to R.string.sound_filter_popular,
        "Ambient" to R.string.sound_filter_ambient,
        "Instrumental" to R.string.sound_filter_instrumental,
        "Synth" to R.string.sound_filter_synth,
        "Atmospheric" to R.string.sound_filter_atmospheric,
        "Rhythmic" to R.string.sound_filter_rhythmic,
    )

    /**
     * Both "All" and "Popular" appear in categories and in subcategories, so each default also
     * resolves to a label through tagLabelResIds. Because it is a Set, code can check membership
     * directly, and the listed order carries no meaning.
     */
    val defaultFilters: Set<String> = setOf("All", "Popular")

    // All filter and tag keys mapped to their label string resources.
    val tagLabelResIds: Map<String, Int> =
        (categories + subcategories).toMap() + mapOf(
            "Beeps" to R.string.sound_tag_beeps,
            "Bells" to R.string.sound_tag_bells,
            "Bubbling" to R.string.sound_tag_bubbling,
            "Cars" to R.string.sound_tag_cars,
            "Chant" to R.string.sound_tag_chant,
            "Chatter" to R.string.sound_tag_chatter,
            "Children playing" to R.string.sound_tag_children_playing,
            "Chirping" to R.string.sound_tag_chirping,
            "Chirps" to R.string.sound_tag_chirps,
            "Clicking" to R.string.sound_tag_clicking,
            "Clicks" to R.string.sound_tag_clicks,
            "Crackling" to R.string.sound_tag_crackling,
            "Crashing" to R.string.sound_tag_crashing,
            "Creaking" to R.string.sound_tag_creaking,
            "Crickets" to R.string.sound_tag_crickets,
            "Crunching" to R.string.sound_tag_crunching,
            "Deep static" to R.string.sound_tag_deep_static,
            "Dreamy" to R.string.sound_tag_dreamy,
            "Dripping" to R.string.sound_tag_dripping,
            "Drums" to R.string.sound_tag_drums,
            "Echo" to R.string.sound_tag_echo,
            "Fan" to R.string.sound_tag_fan,
            "Farm" to R.string.sound_tag_farm,
            "Fizzing" to R.string.sound_tag_fizzing,
            "Flute" to R.string.sound_tag_flute,
            "Handpan" to R.string.sound_tag_handpan,
            "Hens" to R.string.sound_tag_hens,
            "Hissing" to R.string.sound_tag_hissing,
            "Inspiring" to R.string.sound_tag_inspiring,
            "Machinery" to R.string.sound_tag_machinery,
            "Mooing" to R.string.sound_tag_mooing,
            "Ocean" to R.string.sound_tag_ocean,
            "Owl" to R.string.sound_tag_owl,
            "Pan flute" to R.string.sound_tag_pan_flute,
            "Peaceful" to R.string.sound_tag_peaceful,
            "Piano" to R.string.sound_tag_piano,
            "Pur" to R.string.sound_tag_pur,
            "Rain" to R.string.sound_tag_rain,
            "Relaxing" to R.string.sound_tag_relaxing,
            "Reminiscent" to R.string.sound_tag_reminiscent,
            "Resonant" to R.string.sound_tag_resonant,
            "Roaring" to R.string.sound_tag_roaring,
            "Rumble" to R.string.sound_tag_rumble,
            "Rustling" to R.string.sound_tag_rustling,
            "Sci-fi" to R.string.sound_tag_scifi,
            "Sitar" to R.string.sound_tag_sitar,
            "Sizzling" to R.string.sound_tag_sizzling,
            "Society" to R.string.sound_tag_society,
            "Soothing" to R.string.sound_tag_soothing,
            "Splashing" to R.string.sound_tag_splashing,
            "Squabbling" to R.string.sound_tag_squabbling,
            "Squawking" to R.string.sound_tag_squawking,
            "Static" to R.string.sound_tag_static,
            "Stream" to R.string.sound_tag_stream,
            "Tapping" to R.string.sound_tag_tapping,
            "Thunder" to R.string.sound_tag_thunder,
            "Ticking" to R.string.sound_tag_ticking,
            "Twinkling" to R.string.sound_tag_twinkling,
            "Walking" to R.string.sound_tag_walking,
            "Waves" to R.string.sound_tag_waves,
            "Whooshes" to R.string.sound_tag_whooshes,
            "Wind" to R.string.sound_tag_wind,
        )

}
