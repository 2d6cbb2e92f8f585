/*
 * Builds the list of breathing exercises once per catalog from the BelreniaType values. Each entry
 * takes its title and description resources, its reported name and its phase sequences, plus a set
 * of images that is the same for every type. The exercises and state properties expose that same
 * list.
 */
package app.belrenia

import app.sound.model.BelreniaDataItem
import app.sound.model.BelreniaType
import com.project.rbxproject.R

/** The breathing exercises offered, one per [BelreniaType] in page order, with their phases from [BelreniaPresets]. */
class BelreniaCatalog {

    /**
     * values() yields declaration order, so the page order follows the enum. The list is built
     * eagerly when the catalog is created.
     */
    val items: List<BelreniaDataItem> = BelreniaType.values().map { type ->
        BelreniaDataItem(
            belreniaType = type,
            titleRes = TITLES.getValue(type),
            analyticsTitle = ANALYTICS_TITLES.getValue(type),
            descriptionRes = DESCRIPTIONS.getValue(type),
            backgroundImage = R.drawable.belrenia_background,
            belreniaImage = R.drawable.belrenia_image,
            // Only the first exercise is free.
            isLocked = type != BelreniaType.BOX,
            mainBackgroundImage = R.drawable.belrenia_main_background,
            sequences = BelreniaPresets.getPresets(type),
            playPageBackgroundImage = R.drawable.belrenia_play_background,
        )
    }

    /**
     * exercises and state return the very same list object as items.
     */
    val exercises: List<BelreniaDataItem> get() = items

    val state: List<BelreniaDataItem> get() = items

    private companion object {
        /**
         * Each of these maps must hold every BelreniaType, because items reads them with getValue,
         * which throws for a missing key. A new type needs an entry in all three.
         */
        val TITLES = mapOf(
            BelreniaType.BOX to R.string.belrenia_box_title,
            BelreniaType.RELAX to R.string.belrenia_relax_title,
            BelreniaType.CO2 to R.string.belrenia_co2_title,
            BelreniaType.ANCHOR to R.string.belrenia_anchor_title,
            BelreniaType.SEVEN_ELEVEN to R.string.belrenia_seven_eleven_title,
            BelreniaType.COHERENT to R.string.belrenia_coherent_title,
        )
        val DESCRIPTIONS = mapOf(
            BelreniaType.BOX to R.string.belrenia_box_description,
            BelreniaType.RELAX to R.string.belrenia_relax_description,
            BelreniaType.CO2 to R.string.belrenia_co2_description,
            BelreniaType.ANCHOR to R.string.belrenia_anchor_description,
            BelreniaType.SEVEN_ELEVEN to R.string.belrenia_seven_eleven_description,
            BelreniaType.COHERENT to R.string.belrenia_coherent_description,
        )
        // The names the breathing page reports for each position.
        val ANALYTICS_TITLES = mapOf(
            BelreniaType.BOX to "Box",
            BelreniaType.RELAX to "Relax",
            BelreniaType.CO2 to "CO2",
            BelreniaType.ANCHOR to "Anchor",
            BelreniaType.SEVEN_ELEVEN to "New1",
            BelreniaType.COHERENT to "New2",
        )
    }
}
