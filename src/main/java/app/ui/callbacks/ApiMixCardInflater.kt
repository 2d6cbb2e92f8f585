/*
 * Wraps the generated ApiMixCardviewBinding.inflate in a function object of type (inflater,
 * parent, attach) -> binding, and shares one reusable instance as INFLATER.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ApiMixCardviewBinding

class ApiMixCardInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ApiMixCardviewBinding {
    override fun invoke(
        inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean
    ) = ApiMixCardviewBinding.inflate(inflater, parent, attach)

    companion object {
        val INFLATER = ApiMixCardInflater()
    }
}
