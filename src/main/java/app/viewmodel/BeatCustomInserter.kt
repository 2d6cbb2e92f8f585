/*
 * Inserts one BeatCustom through the RepositoryViewModel's repository when the suspending run is
 * called.
 */
package app.viewmodel

import com.project.rbxproject.room.ROOMcustom.BeatCustom

internal class BeatCustomInserter(private val label: Int, private val viewModel: RepositoryViewModel,private val beat :BeatCustom) {
        suspend fun run() {
            viewModel.repository.insert(beat)
        }

}
