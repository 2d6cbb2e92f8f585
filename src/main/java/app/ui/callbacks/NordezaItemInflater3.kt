/*
 * Wraps the generated binding's inflate call as a plain three-argument function, so factory-style
 * callers can inflate horizontal brainwave item layouts. The companion INSTANCE lets callers share
 * one stateless object.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.HorizontalBrainwaveItemLayoutBinding

public class NordezaItemInflater3 : (LayoutInflater, ViewGroup?, Boolean) -> HorizontalBrainwaveItemLayoutBinding {
  public override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HorizontalBrainwaveItemLayoutBinding =
      HorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToParent)

  public companion object {
    public val INSTANCE: NordezaItemInflater3 = NordezaItemInflater3()
  }
}
