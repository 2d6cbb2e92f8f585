/*
 * Hands each search result emission to SessionSearchObserver branch 1; it never returns normally.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

suspend fun SessionBeatSearchFragment.sessionBeatSearchCoroutine2(): Nothing = searchViewModel.searchResults.collect(SessionSearchObserver(this, 1))
