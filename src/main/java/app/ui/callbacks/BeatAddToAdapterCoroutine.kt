package app.ui.callbacks

import app.nordeza.NordezaHolder
import com.project.rbxproject.ui.fragments.BeatListFragment

suspend fun beatAddToAdapterCoroutine(profile: NordezaHolder?, beatListFragment: BeatListFragment) {
        // A null holder or a null nordeza ends the call without touching the adapter.
        val profileObj = profile?.nordeza ?: return

        val currentCategoryId = beatListFragment.categoryId
        profileObj.title
        profileObj.id

        beatListFragment.solfeggioPureToneAdapter.showItem(profileObj)
    }
