package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

/**
 * Collects the items state of [AddToThisSessionFragment.searchViewModel] into the fragment's handler.
 */
internal suspend fun AddToThisSessionCoroutine(fragment: AddToThisSessionFragment) {
    // This suspends while itemsState emits. The value 2 is passed to the handler unchanged.
    fragment.searchViewModel.value.itemsState.collect(AddToThisSessionHandler(fragment, 2))
}
