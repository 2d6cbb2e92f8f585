/*
 * Loads category names once at creation, refreshing from the repository when the stored list is
 * empty. The names are split into a tone list and a category list, both exposed as read-only
 * StateFlows. loading stays true for the whole attempt, and error holds a message when the refresh
 * reports failure or any step throws.
 */
package app.nordeza

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.RecommendationRepository
import app.repository.loadCategoryNames
import app.repository.refreshCategories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesViewModel(private val nordezaRepository: RecommendationRepository) :
	ViewModel() {
	private val mutableCategories = MutableStateFlow<List<String>>(emptyList())
	val categories = mutableCategories.asStateFlow()
	private val mutableTones = MutableStateFlow<List<String>>(emptyList())
	val tones = mutableTones.asStateFlow()
	private val mutableLoading = MutableStateFlow(false)
	val loading = mutableLoading.asStateFlow()
	private val mutableError = MutableStateFlow<String?>(null)
	val error = mutableError.asStateFlow()

	init {
		viewModelScope.launch {
			mutableLoading.value = true
			mutableError.value = null
			try {
				// An empty read triggers one refresh and one re-read, with no further retry.
				var allCategories = withContext(Dispatchers.IO) { nordezaRepository.loadCategoryNames() }
				if (allCategories.isEmpty()) {
					val loaded = nordezaRepository.refreshCategories()
					if (loaded) {
						allCategories = withContext(Dispatchers.IO) { nordezaRepository.loadCategoryNames() }
					} else {
						mutableError.value = "Failed to load categories. Please check your connection."
						// Returning early still runs finally, so loading is reset and both lists
						// stay empty.
						return@launch
					}
				}
				splitCategories(allCategories)
			} catch (e: Exception) {
				Log.e("CategoriesViewModel", "Error loading categories", e)
				mutableError.value = "Error loading categories: ${e.message}"
			} finally {
				mutableLoading.value = false
			}
		}
	}

	// Numeric and Solfeggio names are tones; everything except Pure Tone is a category.
	private fun splitCategories(allCategories: List<String>) {
		// Tones are all-digit names or names containing Solfeggio in any case, sorted descending
		// as strings, so "8" comes before "40".
		mutableTones.value = allCategories
			.filter { it.matches(Regex("^\\d+$")) || it.contains("Solfeggio", true) }
			.sortedDescending()
		// Names containing Pure Tone end up in neither list.
		mutableCategories.value = allCategories
			.filter { !it.matches(Regex("^\\d+$")) && !it.contains("Solfeggio", true) && !it.contains("Pure Tone", true) }
			.sortedWith(com.bumptech.glide.d_2.getCollator())
	}
}
