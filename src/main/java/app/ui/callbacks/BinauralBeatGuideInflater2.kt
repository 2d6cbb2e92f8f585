/*
 * Wraps the guide layout binding's inflate call as a function value, so it can be passed wherever
 * a three-argument inflate factory is expected; the Boolean means attach to parent.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.BinauralBeatGuideLayoutBinding

object BinauralBeatGuideInflater2 : (LayoutInflater, ViewGroup?, Boolean) -> BinauralBeatGuideLayoutBinding { override fun invoke(p0: LayoutInflater, p1: ViewGroup?, p2: Boolean) = BinauralBeatGuideLayoutBinding.inflate(p0, p1, p2) }
