/*
 * Waits 300 ms, then queues showContentView on the content view's thread; a null binding throws.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.delay

suspend fun SearchBeatLibraryPostDelay(fragment: SearchBeatLibraryFragment) { delay(300); fragment.binding!!.contentView.post { fragment.showContentView() } }
