/*
 * Assembles the ordered page list for the add-to-session screen: a page of the user's custom beats
 * comes first when any exist, then one page per entry of CATEGORY_NAMES and then one per
 * FREQUENCY_CODES. When premade items exist, each page holds the items whose category name
 * matches, and categories with no matches get no page. With no items, every name and code gets a
 * week page instead, unless skipWeekPages is set. Titles are read from the fragment's resources
 * and context, so build must run while the fragment is attached.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment
import app.nordeza.ui.TitleComparator
import app.callbacks2.MultiFunction
import util.CategoryTitles
import adapters.CategoryPage
import adapters.CustomItem
import adapters.PreMadeItem

/**
 * Builds the category-page list shown in AddToThisSessionFragment.
 *
 * The flag is passed in and returned unchanged together with the pages.
 */
internal class AddToSessionSectionsBuilder(
    private val fragment: AddToThisSessionFragment
) {

    /**
     * Example: two custom beats, empty items and skipWeekPages false give the custom page, then a
     * week page for each category name, then one for each frequency code; with skipWeekPages true
     * the result holds only the custom page.
     */
    fun build(
        items: List<NordezaDataObject>,
        customBeats: List<BeatCustom>,
        skipWeekPages: Boolean
    ): Pair<List<Any>, Boolean> {
        // Elements are typed Any because both CategoryPage objects and whatever createWeekPages
        // returns are added here.
        val sections = mutableListOf<Any>()

        // ==================== ADD CUSTOM BEATS FIRST (TOP) ====================
        if (customBeats.isNotEmpty()) {
            val customTitle = fragment.getString(R.string.my_creations)
            val customSession = customBeats.map { CustomItem(it) }
            val customCategory = CategoryPage(customTitle, customSession)
            sections.add(customCategory)
        }

        if (items.isEmpty()) {
            if (!skipWeekPages) {
                // Week pages for every category while no premade items are available
                AddToThisSessionFragment.CATEGORY_NAMES.forEach { category ->
                    val categoryTitle = CategoryTitles.getLocalizedTitle(
                        fragment.requireContext(),
                        category
                    )
                    val categoryPage = AddToThisSessionFragment.createWeekPages(categoryTitle)
                    sections.add(categoryPage)
                }

                AddToThisSessionFragment.FREQUENCY_CODES.forEach { frequencyCode ->
                    val categoryTitle = fragment.getString(R.string.format_hz, frequencyCode)
                    val categoryPage = AddToThisSessionFragment.createWeekPages(categoryTitle)
                    sections.add(categoryPage)
                }
            }
        } else {
            // Process Music/Nature/Solfeggio categories with hardcoded order, independent of tags
            AddToThisSessionFragment.CATEGORY_NAMES.forEach { category ->
                val categorySessions = items.filter {
                    // The match ignores case, so "music" and "Music" land on the same page; an
                    // item whose category name matches no listed name or code appears on no page
                    // at all.
                    it.getCategoryName().equals(category, ignoreCase = true)
                }
                // The comparator's arguments are passed exactly as given; the sort returns a new
                // list and leaves items unchanged.
                val sortedSessions = categorySessions.sortedWith(TitleComparator(com.bumptech.glide.d_2.s(), 3))
                val presetItems = sortedSessions.map { PreMadeItem(it) }
                // An empty category is dropped here, unlike the empty-items branch above, where
                // every category still gets a page.
                if (presetItems.isNotEmpty()) {
                    val categoryTitle = CategoryTitles.getLocalizedTitle(
                        fragment.requireContext(),
                        category
                    )
                    val categoryPage = CategoryPage(categoryTitle, presetItems)
                    sections.add(categoryPage)
                }
            }

            // Frequency categories, sorted by two selectors in turn
            AddToThisSessionFragment.FREQUENCY_CODES.forEach { frequencyCode ->
                val categorySessions = items.filter {
                    it.getCategoryName().equals(frequencyCode, ignoreCase = true)
                }
                // compareBy orders by the first selector and consults the second only when the
                // first gives equal values.
                val sortedSessions = categorySessions.sortedWith(
                    compareBy<NordezaDataObject>(MultiFunction(22), MultiFunction(23))
                )
                val presetItems = sortedSessions.map { PreMadeItem(it) }
                if (presetItems.isNotEmpty()) {
                    val categoryTitle = fragment.getString(R.string.format_hz, frequencyCode)
                    val categoryPage = CategoryPage(categoryTitle, presetItems)
                    sections.add(categoryPage)
                }
            }
        }
        return sections to skipWeekPages
    }
}
