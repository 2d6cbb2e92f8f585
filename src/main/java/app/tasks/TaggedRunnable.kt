/*
 * Runs one of several deferred updates picked by an integer tag, casting the target to the type
 * that tag expects, so a tag paired with a mismatched target throws a ClassCastException when run.
 * Tag 3 resets a bandwidth estimator after a network change, 4 refreshes adapter names, 11 sizes,
 * places and styles a glow image behind the selected bottom-navigation icon, 15 restores a
 * fragment's title text, 16 sizes a sliding toggle background and 17 hides a layout. Any other tag
 * does nothing.
 */
package app.tasks

import android.content.Context
import android.graphics.Rect
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.session.p_2
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import app.bandwidth.MeterListener
import app.nordeza.ui.BeatMode
import app.nordeza.ui.CustomCreationUiState
import app.controls.ReadingListener
import app.controls.ReadingTracker
import app.media.PlatformInfo
import androidx.core.math.MathUtils
import app.text.TextUtil
import app.ui.MixesAdapter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/** Runs one of several small deferred tasks on [target], chosen by [tag]. */
class TaggedRunnable(
    @JvmField val tag: Int,
    @JvmField val target: Any?
) : Runnable {

    /**
     * The form BelreniaLayoutChangeListener uses (tag 17, its title container first and its images
     * container last); only the first is the target.
     */
    constructor(target: Any?, tag: Int, extra: Any?) : this(tag, target)

    override fun run() {
        when (tag) {
            3 -> {
                val compat = target as ReadingListener
                // If get() yields null there is no listener to update, and the task ends without
                // touching any estimator.
                val callback = compat.listenerRef.get() as MeterListener?
                if (callback != null) {
                    val state = ReadingTracker.INSTANCE!!.getChangeCount()
                    val holder = callback.estimator
                    // All reads and writes of the estimator happen inside its monitor, so other
                    // code that synchronizes on the same object sees the whole reset as one step.
                    synchronized(holder) {
                        val oldState = holder.networkType
                        // Proceeds only when no type is recorded yet (0) or resets are enabled,
                        // and the type differs or no country is resolved yet. Example: stored 2,
                        // new 5, resetOnNetworkChange false gives no update.
                        if ((oldState == 0 || holder.resetOnNetworkChange) &&
                            (oldState != state || holder.countryCode == null)) {
                            holder.networkType = state
                            // For types 0, 1 and 8 only the new type is stored; the country
                            // lookup, the reseeded estimate and the sample reset are skipped.
                            if (state != 1 && state != 0 && state != 8) {
                                if (holder.countryCode == null) {
                                    val ctx = holder.context
                                    PlatformInfo.DEVICE_INFO
                                    var countryCode: String? = null
                                    if (ctx != null) {
                                        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                                        countryCode = tm?.networkCountryIso
                                    }
                                    // Falls back to the default locale's country when there is no
                                    // context or telephony service, or when the network ISO is
                                    // null or empty.
                                    holder.countryCode = if (!countryCode.isNullOrEmpty()) {
                                        TextUtil.normalizeCode(countryCode)
                                    } else {
                                        TextUtil.normalizeCode(Locale.getDefault().country)
                                    }
                                }
                                // The estimate is reseeded from the new type before reporting, so
                                // the sample reported below carries the new value.
                                holder.bitrateEstimate = holder.initialEstimate(state)
                                val now = SystemClock.elapsedRealtime()
                                // While transfers are active, the milliseconds since the current
                                // sample window began are reported, converted to Int; with none
                                // active, 0 is reported.
                                val rebufferCount = if (holder.activeTransfers > 0) {
                                    ((now - holder.sampleStartMs)).toInt()
                                } else {
                                    0
                                }
                                holder.reportSample(rebufferCount, holder.sampleBytes, holder.bitrateEstimate)
                                // Starts a fresh window at now and zeroes the byte and time
                                // totals, so later measurements do not mix with those taken on the
                                // previous network.
                                holder.sampleStartMs = now
                                holder.sampleBytes = 0L
                                holder.totalBytes = 0L
                                holder.totalElapsedMs = 0L
                                val locationTracker = holder.samples
                                // Empties the sample entries and returns their index and weight
                                // fields to their starting values.
                                locationTracker.entries.clear()
                                val tracker = locationTracker
                                tracker.recentIndex = -1
                                tracker.nextIndex = 0
                                tracker.totalWeight = 0
                            }
                        }
                    }
                }
            }
            4 -> {
                val adapter = target as MixesAdapter
                adapter.refreshItemNames()
            }
            11 -> {
                val group = target as p_2
                val bottomNav = group.e as BottomNavigationView
                val parent = group.i as ViewGroup
                // The selected item's view is found by its menu id inside the parent; if it or its
                // icon view is missing, icon is null and the indicator is hidden.
                val selected = parent.findViewById<View>(bottomNav.selectedItemId)
                val icon = selected?.findViewById<ImageView>(R.id.navigation_bar_item_icon_view)
                val expandedIndicator = group.v as ImageView
                // A zero icon width or parent height means there is nothing measured to place
                // against, so the indicator is hidden instead of being sized to zero.
                if (icon == null || icon.width == 0 || parent.height == 0) {
                    expandedIndicator.visibility = View.GONE
                } else {
                    val iconBounds = Rect(0, 0, icon.width, icon.height)
                    // Moves the icon's bounds into bottomNav's coordinates, so the centers used
                    // below are relative to the navigation view.
                    bottomNav.offsetDescendantRectToMyCoords(icon, iconBounds)
                    val rawSize = icon.width * 5
                    val containerHeight = parent.height
                    val containerWidth = icon.width
                    // The square is five icon widths, capped at the parent height. Example: icon
                    // 48, parent 200 gives 240 capped to 200 and padding (200-48)/2 = 76.
                    val finalSize = min(rawSize, containerHeight)
                    var padding = (finalSize - containerWidth) / 2
                    if (padding < 0) padding = 0
                    val lp = expandedIndicator.layoutParams as FrameLayout.LayoutParams
                    lp.width = finalSize
                    lp.height = finalSize
                    expandedIndicator.setPadding(padding, padding, padding, padding)
                    // These offsets center the square on the icon; Y is then clamped inside
                    // bottomNav, and max(0, maxY) keeps the range valid when the square is taller
                    // than the view.
                    val xOffset = iconBounds.centerX() - finalSize / 2
                    val yOffset = iconBounds.centerY() - finalSize / 2
                    expandedIndicator.translationX = xOffset.toFloat()
                    val maxY = bottomNav.height - finalSize
                    expandedIndicator.translationY = MathUtils.clamp(
                        yOffset.toFloat(), 0f, max(0, maxY).toFloat()
                    )
                    // From API 31 a blurred copy of the icon is used; older versions get a radial
                    // gradient oval instead.
                    if (Build.VERSION.SDK_INT >= 31) {
                        val drawableState = icon.drawable?.constantState
                        if (drawableState == null) {
                            expandedIndicator.visibility = View.GONE
                            // Returning here leaves the indicator hidden and skips the alpha,
                            // layout and visibility steps at the end.
                            return
                        } else {
                            // mutate gives this copy its own state, so tinting it does not change
                            // the icon shown in the bar.
                            val coloredDrawable = drawableState.newDrawable()?.mutate()
                            if (coloredDrawable == null) {
                                expandedIndicator.visibility = View.GONE
                                return
                            } else {
                                coloredDrawable.setTint(-1)
                                expandedIndicator.setImageDrawable(coloredDrawable)
                                val tileMode = Shader.TileMode.DECAL
                                // Blur radius scales with the icon: a 48 px icon gets 19.2 px in
                                // both directions.
                                expandedIndicator.setRenderEffect(
                                    RenderEffect.createBlurEffect(
                                        icon.width * 0.4f,
                                        icon.width * 0.4f, tileMode
                                    )
                                )
                            }
                        }
                    } else {
                        // Padding is cleared because the gradient fills the whole square; its
                        // radius is half the side, so it fades out at the edge.
                        expandedIndicator.setPadding(0, 0, 0, 0)
                        expandedIndicator.setImageDrawable(
                            GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                gradientType = GradientDrawable.RADIAL_GRADIENT
                                gradientRadius = finalSize / 2f
                                colors = intArrayOf(0xB3FFFFFF.toInt(), 0x00FFFFFF)
                            }
                        )
                    }
                    // Shown only after size, offsets and drawable are set, so it never appears
                    // with stale layout.
                    expandedIndicator.alpha = 1f
                    expandedIndicator.requestLayout()
                    expandedIndicator.visibility = View.VISIBLE
                }
            }
            15 -> {
                val fragment = target as BelreniaPlayPageFragment
                // Does nothing when the fragment holds no binding.
                if (fragment._binding != null) {
                    fragment.binding!!.firstText.setTextSize(0, fragment.defaultTextSize)
                    fragment.binding!!.firstText.setText(fragment.selectedSoundName)
                    // Fades the restored title in over 150 ms.
                    fragment.binding!!.firstText.animate()
                        .alpha(1.0f).setDuration(150L).start()
                }
            }
            16 -> {
                CustomCreationFragment.decimalFormat
                val fragment = target as CustomCreationFragment
                val layout = fragment.binding!!.llBinauralIsochronic
                val swatch = fragment.binding!!.slidingBackground
                val padding = (4 * fragment.resources.displayMetrics.density).toInt()
                // The swatch takes half the layout's width left after 4 dp padding on each side.
                // Example: width 400 at density 2 gives padding 8 and swatch (400-16)/2 = 192.
                val swatchWidth = (layout.width - padding * 2) / 2
                layout.width
                val lp = swatch.layoutParams
                lp.width = swatchWidth
                swatch.layoutParams = lp
                val ui = fragment.beatViewModel.state.value
                // Passes whether the isochronic generator is currently selected; the cast throws
                // if the view model's state is not a CustomCreationUiState.
                fragment.runWhenLaidOut(
                    "setupToggleSizing",
                    (ui as CustomCreationUiState).generatorType == BeatMode.ISOCHRONIC
                )
            }
            17 -> {
                val layout = target as LinearLayout
                // Only the target layout changes here; the constructor's extra argument is not
                // kept.
                layout.visibility = 4
            }
        }
    }
}
