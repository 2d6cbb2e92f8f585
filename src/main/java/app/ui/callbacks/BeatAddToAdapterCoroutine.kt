package app.ui.callbacks

import app.nordeza.PureToneResult
import com.project.rbxproject.ui.fragments.BeatListFragment

suspend fun beatAddToAdapterCoroutine(profile: PureToneResult?, beatListFragment: BeatListFragment) {
        // A null holder or a null nordeza ends the call without touching the adapter.
        val profileObj = profile?.pureTone ?: return

        val currentCategoryId = beatListFragment.categoryId
        profileObj.title
        profileObj.id

        beatListFragment.solfeggioPureToneAdapter.showItem(profileObj)
    }
