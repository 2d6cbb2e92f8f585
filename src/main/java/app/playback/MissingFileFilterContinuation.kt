/*
 * Turns a count of still-missing sound files into a forward-only percent on planPicker, and shows
 * or hides the download banner. The first call caches the total missing in lastSeekTarget;
 * pendingStartPosition keeps the highest percent shown. Both reset once nothing is missing.
 */
package app.playback

import com.project.rbxproject.MainActivity
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

private suspend fun MainActivity.filterMissingFiles(missingCount: Int) {
    // Count the sound files not yet present in internal storage, once
    if (lastSeekTarget.let { it == null || it == 0 }) {
        lastSeekTarget = ambientRepository.fetchSoundList().filter { !File(filesDir, it).exists() }.size
    }
    withContext(Dispatchers.Main) {
        val total = lastSeekTarget ?: 1
        // With a total of 20 and missingCount 5: (20 - 5) / 20 * 100 = 75.
        val progressPercent = ((total - missingCount).toFloat() / total * 100).toInt()
        if (progressPercent > pendingStartPosition) {
            pendingStartPosition = progressPercent
            binding.planPicker.setProgress(progressPercent, true)
        }
        if (binding.continueButton.visibility == View.GONE && missingCount > 0) {
            showDownloadBanner()
        } else if (binding.continueButton.visibility == View.VISIBLE && missingCount == 0) {
            hideDownloadLayout()
            pendingStartPosition = 0
            lastSeekTarget = null
        }
    }
}
