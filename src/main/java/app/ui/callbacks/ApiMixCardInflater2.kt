/*
 * Adapts ApiMixCardviewBinding.inflate into a function value, passing the inflater, optional
 * parent and attach flag straight through to it.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ApiMixCardviewBinding

object ApiMixCardInflater2 : (LayoutInflater, ViewGroup?, Boolean) -> ApiMixCardviewBinding {

    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ApiMixCardviewBinding {
        return ApiMixCardviewBinding.inflate(p1, p2, p3)
    }
}
