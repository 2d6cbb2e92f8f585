/*
 * Syncs the play page's labels with the current tone mode and mix playback, then may shift
 * separatorTwo sideways by its own width. A null primary or secondary color stops everything
 * before any update. Otherwise, the subtitle and favorite toggle follow the tone mode, a 100 ms
 * pause passes, and the iso/mix branch picks the text colors and whether to translate.
 */
package app.sheets

import android.view.animation.TranslateAnimation
import app.analytics.ToneType
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import kotlinx.coroutines.delay
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal suspend fun PlayPageBottomSheetDialogFragment.animateSlidingBackground() {
    val pc = primaryColor ?: return
    val sc = secondaryColor ?: return
    val isIso = getTimerViewModel().getToneMode() == ToneType.ISOCHRONIC_TONE
    val isMix = mixPlaybackCoordinator.isPlayingMix()
    updateIsochronicSubtitle(isIso)
    binding?.favoriteToggle?.isChecked = isIso

    delay(100L)

    val maxWait = 500L
    val interval = 50L

    // Polls until the sliding background has been laid out or maxWait has passed.
    suspend fun waitThenGetWidth(initialWidth: Int): Int {
        var w = initialWidth
        var elapsed = 0L
        // Checks every 50 ms, for at most 10 polls; if the width is still 0 after 500 ms, 0 is
        // returned and translate only logs.
        while (w == 0 && elapsed < maxWait) {
            delay(interval)
            elapsed += interval
            w = binding?.separatorTwo?.width ?: 0
        }
        return w
    }

    fun translate(width: Int) {
        if (width > 0) {
            // A zero-duration animation with fillAfter leaves the view drawn shifted right by its
            // full width, for example 240 px, without moving its layout bounds.
            TranslateAnimation(0f, width.toFloat(), 0f, 0f).apply {
                duration = 0; fillAfter = true
            }.also { binding?.separatorTwo?.startAnimation(it) }
        } else {
            FirebaseCrashlytics.getInstance().log("Sliding background width is 0")
        }
    }

    when {
        isIso || isMix -> when {
            // Mix playback without isochronic mode swaps the two text colors and skips the
            // translation.
            isMix && !isIso -> {
                updateIsochronicSubtitle(false)
                binding?.emptyText?.setTextColor(sc)
                binding?.reviewText?.setTextColor(pc)
            }
            isMix -> {
                updateIsochronicSubtitle(true)
                binding?.emptyText?.setTextColor(pc)
                binding?.reviewText?.setTextColor(sc)
                translate(waitThenGetWidth(binding?.separatorTwo?.width ?: 0))
            }
            else -> {
                binding?.emptyText?.setTextColor(pc)
                binding?.reviewText?.setTextColor(sc)
                // This branch reads the width before the subtitle update, whereas the mix branch
                // reads it after.
                val initialWidth = binding?.separatorTwo?.width ?: 0
                updateIsochronicSubtitle(true)
                translate(waitThenGetWidth(initialWidth))
            }
        }
        else -> Unit
    }
}
