/*
 * Inflates the shimmer placeholder layout and optionally attaches it to the parent. It then checks
 * that five required child views exist and wraps the root, cast to ShimmerFrameLayout, in a
 * binding. If a child is missing, it throws with that child's resource name.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import app.ui.binding.ShimmerPlaceholderBinding
import com.facebook.shimmer.ShimmerFrameLayout
import kotlin.jvm.functions.Function3 as TriFunction

object ShimmerHomeMarketingInflater :
    TriFunction<LayoutInflater, ViewGroup?, Boolean, ShimmerPlaceholderBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ShimmerPlaceholderBinding {
        // The layout is inflated detached and added by hand only when p3 is true; in that case a
        // null parent throws at p2!!.
        val rootView = p1.inflate(2131558666, p2, false)
        if (p3) {
            p2!!.addView(rootView)
        }
        // Holds the first required child that is missing, for the error message.
        var id = 2131361995
        if (ViewBindings.findChildViewById<View>(rootView, 2131361995) != null) {
            id = 2131362183
            if (ViewBindings.findChildViewById<View>(rootView, 2131362183) != null) {
                id = 2131362217
                if (ViewBindings.findChildViewById<View>(rootView, 2131362217) != null) {
                    id = 2131362237
                    if (ViewBindings.findChildViewById<View>(rootView, 2131362237) != null) {
                        id = 2131362880
                        if (ViewBindings.findChildViewById<View>(rootView, 2131362880) != null) {
                            return ShimmerPlaceholderBinding(rootView as ShimmerFrameLayout, 0)
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(id)
        // The resource name is looked up only to build the message for this NullPointerException.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
