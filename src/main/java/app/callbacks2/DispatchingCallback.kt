/*
 * Runs one of several unrelated actions on a single target, chosen by the integer kind given at
 * construction, and returns that action's result as Any?. Each branch casts target to the type it
 * expects, so pairing a kind with a target of another type fails with ClassCastException when
 * invoked. Any kind not listed falls through to the shared-preferences branch at the end.
 */
package app.callbacks2

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.activity.ComponentActivity
import app.repository.SubscriptionRepository2
import app.ui.binding.DashboardBinding
import app.ui.callbacks.LayoutMetrics
import app.util2.ImageFitResult
import app.util2.NumberFormatter
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.BeatListFragment
import com.project.rbxproject.ui.fragments.CustomFragment
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import com.project.rbxproject.ui.fragments.MixFragment
import app.storage.SoundFileStore as SoundTransferMarkers
import java.io.File
import kotlin.math.roundToInt

class DispatchingCallback(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            3 -> {
                (target as Function0<*>).invoke()
                // The wrapped function's own result is dropped, so this kind always yields Unit.
                Unit
            }
            4 -> {
                val fragment = target as AmbienceSoundsFragment
                // Report each section only the first time it becomes visible
                if (fragment.selectedSoundIds.add("download_button")) {
                    fragment.mixpanelWrapper.trackEvent(
                        "content_section_visible",
                        mapOf("source_surface" to "sounds", "section" to "download_button")
                    )
                }
                Unit
            }
            5 -> {
                val fragment = target as BeatListFragment
                val parent = fragment.parentFragment
                // With no parent fragment this throws instead of returning null. The message says
                // whether the fragment has no context at all or sits directly on its host.
                if (parent == null) {
                    if (fragment.context == null) {
                        throw IllegalStateException("Fragment $fragment is not attached to any Fragment or host")
                    }
                    throw IllegalStateException(
                        "Fragment $fragment is not a child Fragment, it is directly attached to ${fragment.context}"
                    )
                }
                parent
            }
            6 -> {
                val fragment = target as CustomFragment
                // Unit 1 is dip, so each dp size becomes pixels for the current screen. For
                // example, at density 2.0, 64dp gives 128px and 56dp gives 112px.
                val first = TypedValue.applyDimension(1, 64.0f, fragment.resources.displayMetrics)
                val second = TypedValue.applyDimension(1, 56.0f, fragment.resources.displayMetrics)
                val third = TypedValue.applyDimension(1, 64.0f, fragment.resources.displayMetrics)
                LayoutMetrics(first, second, third)
            }
            7 -> {
                val fragment = target as MainAmbientFragment
                (fragment.subscriptionRepository as SubscriptionRepository2).subscriptionState()
            }
            8 -> {
                val fragment = target as MixFragment
                (fragment.subscriptionRepository as SubscriptionRepository2).subscriptionState()
            }
            23 -> {
                (target as ComponentActivity).reportFullyDrawn()
                null
            }
            24 -> {
                val binding = target as DashboardBinding
                val scrollView: View = binding.scrollArea
                // Shrink the top image when the action button would sit too close to the criteria card
                if (scrollView.isLaidOut && scrollView.height != 0) {
                    val density = binding.root.resources.displayMetrics.density
                    val topImage: View = binding.root.findViewById<View>(2131362761)!!
                    val scrollTop = binding.scrollArea.top
                    val containerTop = binding.content.top + scrollTop
                    // The top offsets of the scroll area, content and container are summed. The
                    // gap below is the action bar's top minus that sum, in pixels.
                    val cardTop = binding.container.top + containerTop
                    val buttonGap = binding.actionBar.top - cardTop
                    val buttonGapDp = buttonGap / density
                    // For example, at density 2.0 a 60px gap is 30dp. That is under the 34dp
                    // limit, so the image is checked against a 300dp cap of 600px.
                    if (buttonGapDp < 34.0f) {
                        val maxImageHeight = (300 * density).roundToInt()
                        if (topImage.height <= maxImageHeight) {
                            NumberFormatter.format(topImage.height / density)
                            NumberFormatter.format(buttonGapDp)
                            ImageFitResult.KEPT
                        } else {
                            // The gap is taken to widen by the height removed from the image. A
                            // 700px image with the 60px gap gives (700 + 60 − 600) / 2 = 80dp.
                            val newGapDp = (topImage.height + buttonGap - maxImageHeight) / density
                            val layoutParams = topImage.layoutParams
                            layoutParams.height = maxImageHeight
                            // Assigning layoutParams back makes the view request a new layout.
                            // Changing the height field alone would not.
                            topImage.layoutParams = layoutParams
                            NumberFormatter.format(buttonGapDp)
                            NumberFormatter.format(newGapDp)
                            ImageFitResult.SHORTENED
                        }
                    } else {
                        NumberFormatter.format(topImage.height / density)
                        NumberFormatter.format(buttonGapDp)
                        ImageFitResult.KEPT
                    }
                } else {
                    ImageFitResult.NOT_LAID_OUT_YET
                }
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val file = (target as () -> Any?).invoke() as File
                // Only a name whose text after the last dot is exactly preferences_pb passes. Any
                // other extension throws before the path is resolved.
                if (file.name.substringAfterLast('.', "") != "preferences_pb") {
                    throw IllegalStateException(
                        "File extension for file: " + file +
                            " does not match required extension for Preferences file: preferences_pb"
                    )
                }
                file.absoluteFile
            }
            else -> {
                val markers = target as SoundTransferMarkers
                (markers.context as Context).getSharedPreferences("sound_transfer_markers", 0)
            }
        }
    }
}
