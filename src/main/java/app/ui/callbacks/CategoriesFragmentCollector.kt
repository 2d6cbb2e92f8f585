/*
 * Turns category and Solfeggio name lists from the fragment's flows into enum values and submits
 * them to the fragment's adapters, falling back to built-in defaults when nothing maps or an error
 * arrives. One collector instance handles one flow, chosen by mode: 0 for category names, 1 for
 * Solfeggio frequencies, 2 for the playlist visibility flag, any other for error messages.
 */
package app.ui.callbacks

import android.util.Log
import android.view.View
import app.sound.model.Category
import com.project.rbxproject.ui.fragments.CategoriesFragment
import com.project.rbxproject.ui.fragments.playlistRecycler
import kotlinx.coroutines.flow.FlowCollector

internal class CategoriesFragmentCollector(
    private val fragment: CategoriesFragment,
    private val mode: Int,
) : FlowCollector<Any?> {
    // Collector for the CategoriesFragment flows; [mode] selects which flow it handles
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val names = value as List<String>
                val defaults = CategoriesFragment.defaultCategories(fragment)
                val categories = ArrayList<Category>()
                // Each name is matched to an enum constant ignoring case; names with no match are
                // skipped rather than failing.
                for (name in names) {
                    var category: Category? = null
                    try {
                        for (candidate in Category.values()) {
                            if (candidate.name.equals(name, ignoreCase = true)) {
                                category = candidate
                                break
                            }
                        }
                    } catch (e: Exception) {
                        Log.w("CategoriesFragment", "No enum mapping for category: $name")
                    }
                    if (category != null) {
                        categories.add(category)
                    }
                }
                // The comparator is given the default categories; the adapter then gets a one-item
                // list wrapping the sorted list.
                val sorted = categories.sortedWith(CategoryOrderComparator(2, defaults))
                if (!sorted.isEmpty()) {
                    fragment.categoriesAdapter.submitList(listOf(sorted))
                } else {
                    fragment.categoriesAdapter.submitList(
                        listOf(CategoriesFragment.defaultCategories(fragment))
                    )
                }
            }
            1 -> {
                val names = value as List<String>
                val categories = ArrayList<Category>()
                for (name in names) {
                    var category: Category? = null
                    // Both unit spellings are stripped before building the constant name, e.g.
                    // "528 Hz" and "528Hz" both become SOL528; valueOf throws for unknown names,
                    // which are logged and skipped.
                    val frequency = name.replace(" Hz", "").replace("Hz", "")
                    try {
                        category = Category.valueOf("SOL$frequency")
                    } catch (e: Exception) {
                        Log.w("CategoriesFragment", "No enum mapping for Solfeggio: $name")
                    }
                    if (category != null) {
                        categories.add(category)
                    }
                }
                if (!categories.isEmpty()) {
                    // The Solfeggio adapter gets two items: the resource title string followed by
                    // the mapped list, or the full nine-frequency list when none mapped.
                    fragment.solfeggioAdapter.submitList(
                        listOf(fragment.getString(2132018048), categories)
                    )
                } else {
                    fragment.solfeggioAdapter.submitList(
                        listOf(fragment.getString(2132018048), defaultSolfeggio())
                    )
                }
            }
            2 -> {
                val hideList = value as Boolean
                // True hides the playlist recycler, false shows it; nothing happens while binding
                // is null.
                fragment.binding?.playlistRecycler?.visibility = if (hideList) View.GONE else View.VISIBLE
            }
            else -> {
                val error = value as String?
                if (error != null) {
                    Log.e("CategoriesFragment", "Error loading categories: $error")
                    fragment.categoriesAdapter.submitList(
                        listOf(CategoriesFragment.defaultCategories(fragment))
                    )
                    fragment.solfeggioAdapter.submitList(
                        listOf(fragment.getString(2132018048), defaultSolfeggio())
                    )
                }
            }
        }
    }

    // Full Solfeggio frequency list shown when no mapping is available
    private fun defaultSolfeggio() = listOf(
        *arrayOf(
            Category.SOL174, Category.SOL285, Category.SOL396,
            Category.SOL417, Category.SOL528, Category.SOL639, Category.SOL741, Category.SOL852,
            Category.SOL963,
        )
    )
}
