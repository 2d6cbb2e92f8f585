/*
 * Function value that calls the title-and-view-all layout binding's inflate, so it can be used
 * wherever a (LayoutInflater, ViewGroup?, Boolean) factory is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

object TitleAndViewAllInflater3 : (LayoutInflater, ViewGroup?, Boolean) -> TitleAndViewAllTvLayoutBinding { override fun invoke(p0: LayoutInflater, p1: ViewGroup?, p2: Boolean) = TitleAndViewAllTvLayoutBinding.inflate(p0, p1, p2) }
