package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.CustomSessionFragment

/**
 * Suspends for as long as the data store flow keeps emitting.
 */
suspend fun customSessionCollector(customSessionFragment: CustomSessionFragment) {
        // Collect the view model's session data into the fragment
        customSessionFragment.sessionDeleteViewModel.dataStore
            .collect(LambdaDispatcher(2, customSessionFragment))
    }
