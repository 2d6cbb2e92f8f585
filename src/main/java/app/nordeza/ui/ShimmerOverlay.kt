package app.nordeza.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import placeholder.SkeletonConfig
import com.bumptech.glide.RequestBuilder
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.ImageLoadingShimmerDrawable
import app.blur.BlurView
import kotlin.math.roundToInt

/**
 * Manages the shimmer loading overlay on a single image/paywall view.
 */
class ShimmerOverlay(
    val target: View,                       // the view being shimmered
    val overlayViews: List<View>,           // extra views to fade in
    val topBlur: BlurView?,
    val topBlurColor: Int,
    val bottomBlur: BlurView?,
    withSkeleton: Boolean
) {

    companion object {
        @JvmStatic
        fun onRequestFinished(overlay: ShimmerOverlay, target: View, fromMemory: Boolean) {
            // Completions after the fade starts or after replacement are ignored.
            if (overlay.released) return
            // remove returns false for views not tracked or already reported, so a repeated
            // callback counts once.
            if (overlay.pendingViews.remove(target)) {
                if (!fromMemory) overlay.allLoaded = false
                if (overlay.pendingStop && overlay.pendingViews.isEmpty()) {
                    // Animates only if some request came from outside the memory cache; all cache
                    // hits reveal at once.
                    overlay.fadeOut(animated = !overlay.allLoaded)
                }
            }
        }
    }

    /** The loading shimmer drawable, cached on the view so later overlays
     *  for the same view reuse it. */
    val shimmer: ImageLoadingShimmerDrawable

    /** The view's original foreground. */
    val foreground: Drawable?

    /** The view's original background, restored after fade-in.
     *  Captured once and cached on the target view so later overlays
     *  reuse the true original. */
    val originalBackground: Drawable?

    /** The animator driving the alpha reveal; non-null while the
     *  shimmer is fading out. */
    var fadeAnimator: ValueAnimator? = null

    /** Blur layer color at full opacity */
    val bottomBlurColor: Int

    /** Views whose requests were started for this overlay. */
    val requestedViews = HashSet<View>()

    /** Views still awaiting Glide's terminal callback. */
    val pendingViews = HashSet<View>()

    /** false once any request completes from somewhere other than the memory cache. */
    var allLoaded: Boolean = true

    /** Set once the fade-out starts or a newer overlay replaces this one;
     *  request completions are ignored afterwards. */
    var released = false

    /** finishLoading() ran before the last pending request completed. */
    var pendingStop = false

    /** Set when a newer overlay takes over the view. */
    var cancelled = false

    init {
        // Reuse the shimmer drawable cached on the view, or create one.
        var shimmerInstance = target.getTag(R.id.shimmer_instance) as? ImageLoadingShimmerDrawable
        if (shimmerInstance == null) {
            // The cast needs R.drawable.shimmer to inflate to ImageLoadingShimmerDrawable,
            // otherwise ClassCastException.
            shimmerInstance = ContextCompat.getDrawable(target.context, R.drawable.shimmer) as ImageLoadingShimmerDrawable
            target.setTag(R.id.shimmer_instance, shimmerInstance)
        }
        // The skeleton config is built only when withSkeleton is true; otherwise null is passed
        // on.
        val skeleton = if (!withSkeleton) null else SkeletonConfig().apply {
            host = target
            views = this@ShimmerOverlay.overlayViews
            fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(target.context, R.color.cardSurface)
            }
            strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
            }
            path = Path()
            viewLocation = IntArray(2)
            hostLocation = IntArray(2)
            viewOval = RectF()
            layerClip = RectF()
        }
        shimmerInstance.skeleton = skeleton
        shimmer = shimmerInstance
        // mutate() gives this view its own drawable state, so the alpha changes below do not reach
        // other users of the same drawable.
        foreground = target.getForeground()?.mutate()

        // Capture the original background once per view and cache it on the
        // view; a cached holder wins even when it holds no drawable.
        val holder = target.getTag(R.id.shimmer_original_bg) as? DrawableHolder
        val capturedBg: Drawable?
        if (holder != null) {
            capturedBg = holder.drawable
        } else {
            // A shimmer left as background by an earlier overlay is never taken as the original.
            capturedBg = target.background?.takeIf { it !is ImageLoadingShimmerDrawable }
            // Stored even when null, so a later overlay does not capture the background again,
            // when it would be the shimmer.
            target.setTag(R.id.shimmer_original_bg, DrawableHolder(capturedBg))
        }
        originalBackground = capturedBg
        bottomBlurColor = ContextCompat.getColor(target.context, R.color.blurTertiary)
    }

    /** Sets the alpha of every shimmer-managed layer: source image,
     *  foreground, overlay views, blur overlay colors, and (inversely) the
     *  shimmer. At 1.0f the shimmer is settled and the original background
     *  restored. Called by the fade-out animator on every frame. */
    fun applyAlpha(alpha: Float) {
        (target as? ImageView)?.imageAlpha = (alpha * 255).roundToInt()
        // E.g. alpha 0.5 gives 127.5, rounded to 128.
        foreground?.alpha = (alpha * 255).roundToInt()
        overlayViews.forEach { it.alpha = alpha }
        if (topBlur != null) {
            topBlur.setOverlayColor(
                ColorUtils.setAlphaComponent(topBlurColor, (Color.alpha(topBlurColor) * alpha).roundToInt())
            )
        }
        if (bottomBlur != null) {
            bottomBlur.setOverlayColor(
                ColorUtils.setAlphaComponent(bottomBlurColor, (Color.alpha(bottomBlurColor) * alpha).roundToInt())
            )
        }
        // The shimmer moves opposite the content: alpha 0.25 gives content 64 and shimmer 191.
        val inverseAlpha = ((1f - alpha) * 255).roundToInt()
        shimmer.setAlpha(inverseAlpha)
        // The reveal is done: settle the shimmer and restore the background.
        if (alpha >= 1f) settleShimmer()
    }

    /** Hides and settles the shimmer, restores the original background
     *  if there was one, and redraws the view. */
    fun settleShimmer() {
        shimmer.setAlpha(0)
        shimmer.settle()
        originalBackground?.let { target.background = it }
        target.invalidate()
    }

    /** Shows the shimmer and hides the view content, foreground, overlay
     *  views and blur overlays under it. */
    fun showShimmer() {
        // Compared by reference, so the same drawable is not set again.
        if (target.background !== shimmer) {
            target.background = shimmer
        }
        shimmer.setAlpha(255)
        // Drawable.setVisible with restart true; the shimmer runs only while the view is shown.
        shimmer.setVisible(target.isShown, true)

        (target as? ImageView)?.imageAlpha = 0
        foreground?.alpha = 0
        overlayViews.forEach { it.alpha = 0f }
        topBlur?.setBlurEnabled(false)
        bottomBlur?.setBlurEnabled(false)
    }

    // -- Request tracking --

    /** Tracks [imageView]'s request and adds a listener that reports its
     *  completion back to this overlay. */
    fun loadWithListener(
        request: RequestBuilder<Drawable>,
        imageView: ImageView
    ): RequestBuilder<Drawable> {
        requestedViews.add(imageView)
        pendingViews.add(imageView)
        // The tag lets ShimmerRequestListener find this overlay from the view.
        imageView.setTag(R.id.shimmer, this)

        return request.addListener(ShimmerRequestListener(imageView))
    }

    // -- Lifecycle --

    /** Marks loading as finished: fades out now if no request is pending,
     *  otherwise once the last pending request completes. */
    fun finishLoading() {
        // No effect once the fade has started or a newer overlay replaced this one.
        if (released) return
        pendingStop = true
        // With nothing pending, the reveal is immediate and not animated.
        if (pendingViews.isEmpty()) fadeOut(animated = false)
    }

    /** Ends the loading phase: re-enables the blur layers and reveals the
     *  content, animating the alpha from 0 to 1 over 300 ms when [animated]
     *  is true and animators are enabled, otherwise applying it at once. */
    fun fadeOut(animated: Boolean) {
        // Set first, so completions that arrive during the fade are ignored.
        released = true
        topBlur?.setBlurEnabled(true)
        bottomBlur?.setBlurEnabled(true)

        // When animators are disabled system-wide, the final state is applied at once.
        if (!animated || !ValueAnimator.areAnimatorsEnabled()) {
            applyAlpha(1f)
            return
        }

        // Starts from 0, so the content does not flash at full alpha before the first frame.
        applyAlpha(0f)
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener { applyAlpha(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cleared only if this is still the current animator, so a newer one is kept.
                    if (fadeAnimator === animation) fadeAnimator = null
                }
            })
        }
        anim.start()
        fadeAnimator = anim
    }

    /** Cancels a running fade animation and clears the reference. */
    fun cancelFade() {
        fadeAnimator?.let {
            fadeAnimator = null
            // Listeners are removed before cancel(), so neither applyAlpha nor onAnimationEnd runs
            // for the cancelled fade.
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
    }
}
