/*
 * Exposes ShimmerFrameBinding.inflate as a function of inflater, parent and attach flag, so list
 * code can take it as a factory.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.ShimmerFrameBinding

internal object ShimmerTitleAndViewAllTvInflater5 : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerFrameBinding {
    override fun invoke(inflater: LayoutInflater, g: ViewGroup?, attachToParent: Boolean): ShimmerFrameBinding = ShimmerFrameBinding.inflate(inflater, g, attachToParent)
}
