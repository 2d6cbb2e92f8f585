/*
 * Runs a four-argument callback whose behaviour is chosen by kind. Kind 0 binds one explore list
 * item and needs an ExploreFragment as owner. Any other kind passes the four arguments on to the
 * owner, which it treats as a four-argument function.
 */
package app.ui.callbacks

import android.view.ViewGroup
import app.nordeza.ui.NordezaCardBinder
import androidx.viewbinding.ViewBinding as ItemBinding
import com.project.rbxproject.databinding.LayoutExploreBreathworkItemBinding as ExploreItemLayoutBinding
import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlin.jvm.functions.Function4 as QuadFunction
import app.sound.model.BelreniaDataItem
import app.repository.SubscriptionRepository

class ExploreBindingAction(
    val kind: Int,
    val owner: Any
) : QuadFunction<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Every branch returns Unit. Arguments of the wrong type fail their casts with
     * ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        when (this.kind) {
            0 -> {
                val binding = first as ItemBinding
                val item = second as BelreniaDataItem
                val int = third as Int
                val root = fourth as ViewGroup
                val fragment = this.owner as ExploreFragment
                // A binding of any other layout type is left as it is, and the call still returns
                // Unit.
                if (binding is ExploreItemLayoutBinding) {
                    // The lock shows only for an item flagged locked when the user lacks pro
                    // access. For example, a locked item with pro access gives false, so the lock
                    // is hidden.
                    val z = !(fragment.subscriptionRepository as SubscriptionRepository).hasProAccess() && item.isLocked
                    binding.titleText.setText(fragment.getString(item.titleRes))
                    binding.subtitleText.setText(fragment.getString(item.descriptionRes))
                    binding.image.setImageResource(item.belreniaImage)
                    val lockIcon = binding.lockIcon
                    // 0 is View.VISIBLE and 8 is View.GONE, so the blurred lock takes space only
                    // when the item is locked.
                    if (z) {
                        fragment.viewAdapterUtility
                        fragment.viewAdapterUtility.setupBlurView(root, lockIcon, 25.0f)
                        lockIcon.setBlurAutoUpdate(true)
                        lockIcon.setVisibility(0)
                    } else {
                        lockIcon.setBlurEnabled(false)
                        lockIcon.setVisibility(8)
                    }
                    // Each bind creates a new listener holding the current item, lock state and
                    // Int, so a recycled row never keeps stale values.
                    binding.card.setOnClickListener(ExploreItemClickListener(fragment, item, z, int))
                }
                return Unit
            }
            else -> {
                val id = first as String?
                val integer = second as Int
                val integer2 = third as Int
                val z2 = fourth as Boolean
                // ProgressListener (app.playback) stays out of the build: cast to the function type it implements.
                @Suppress("UNCHECKED_CAST")
                (this.owner as QuadFunction<String?, Int, Int, Boolean, Any?>).invoke(id, integer, integer2, z2)
                return Unit
            }
        }
    }
}
