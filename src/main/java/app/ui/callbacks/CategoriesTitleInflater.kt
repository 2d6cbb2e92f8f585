/*
 * Wraps TitleSubtitleBinding.inflate as a three-argument function value, so callers can pass the
 * inflation step around as a lambda.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TitleSubtitleBinding

internal object CategoriesTitleInflater : (LayoutInflater, ViewGroup?, Boolean) -> TitleSubtitleBinding {
    override fun invoke(inflater: LayoutInflater, g: ViewGroup?, attachToParent: Boolean): TitleSubtitleBinding = TitleSubtitleBinding.inflate(inflater, g, attachToParent)
}
