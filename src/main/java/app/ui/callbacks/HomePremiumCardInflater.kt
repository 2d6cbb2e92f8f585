/*
 * Inflates the premium content card and builds its binding, checking in order that seven required
 * child views exist before returning. Only the root CardView, the action button and the title are
 * kept in the binding; the others are only checked.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import app.ui.binding.HomePremiumContentCardLayoutBinding
import android.widget.ImageView

object HomePremiumCardInflater : (LayoutInflater, ViewGroup?, Boolean) -> HomePremiumContentCardLayoutBinding {

    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): HomePremiumContentCardLayoutBinding {

        // Inflated unattached, then added by hand below; with attachToParent true, a null parent
        // throws at the !!.
        val view = inflater.inflate(R.layout.home_premium_content_card_layout, parent, false)

        if (attachToParent) {
            parent!!.addView(view)
        }

        // Holds the ID last looked up, so when the run block exits early the error names the
        // missing view.
        var id : Int

        run {
            id = R.id.background
            ViewBindings.findChildViewById<Guideline>(view, id)
                ?: return@run
            id = R.id.bg_img
            ViewBindings.findChildViewById<ImageView>(view, id)
                ?: return@run
            id = R.id.btnAction
            val actionButton = ViewBindings.findChildViewById<MaterialButton>(view, id)
                ?: return@run
            id = R.id.currentStatusBarrier
            ViewBindings.findChildViewById<Barrier>(view, id)
                ?: return@run
            id = R.id.currentStatusLayoutSpacer
            ViewBindings.findChildViewById<Space>(view, id)
                ?: return@run
            id = R.id.statusSpacer
            ViewBindings.findChildViewById<Space>(view, id)
                ?: return@run
            id = R.id.tvTitle
            val title = ViewBindings.findChildViewById<TextView>(view, id)
                ?: return@run
            // Inside the inline run, this return leaves invoke itself, so the throw below is
            // reached only when a view is missing.
            return HomePremiumContentCardLayoutBinding(view as CardView, actionButton, title)
        }

        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
