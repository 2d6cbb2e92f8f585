package styling

import com.project.rbxproject.R

/** The styleable attribute arrays of the app's custom drawables and views. */
object TimerMode {
    /** ImageLoadingShimmerDrawable: 0 tile colour, 1 tile shape (0 rectangle, 1 oval). */
    @JvmField
    val shimmerStyleable: IntArray = R.styleable.ImageLoadingShimmerDrawable

    /** InnerShadowCardView: 0 background, 1 blur radius, 2 blur colour, 3/4 offsets, 5 opacity. */
    @JvmField
    val innerShadowStyleable: IntArray = R.styleable.InnerShadowCardView
}
