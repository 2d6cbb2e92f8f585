/*
 * Exposes ApiMixCardviewBinding.inflate as a function value that takes an inflater, an optional
 * parent and an attach-to-parent flag.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ApiMixCardviewBinding

object ApiMixCardviewInflater : (LayoutInflater, ViewGroup?, Boolean) -> ApiMixCardviewBinding {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean,
    ): ApiMixCardviewBinding = ApiMixCardviewBinding.inflate(p1, p2, p3)
}
