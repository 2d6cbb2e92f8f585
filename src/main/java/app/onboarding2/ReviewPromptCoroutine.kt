package app.onboarding2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the review prompt flag on the IO dispatcher. */
class ReviewPromptCoroutine {

    /**
     * Keeps the Remote Config read off the caller's thread; a failure still yields true.
     */
    suspend operator fun invoke(): Boolean = withContext(Dispatchers.IO) {
        ReviewPromptConfigFetch().fetch()
    }
}
