package app.nordeza.ui

import com.bumptech.glide.request.RequestOptions

/** How a loaded image is cut: a square tile (centre crop) or a round one (circle crop). */
enum class TileShape(val requestOption: RequestOptions) {
    TILE(RequestOptions.centerCropTransform()),
    ROUND(RequestOptions.circleCropTransform()),
}
