/*
 * Builds a TodaysInsightCardLayoutBinding from R.layout.todays_insight_card. It inflates the
 * layout without attaching it, adds the root to the parent if asked, and then looks up eight child
 * views in turn. Each lookup runs only when the previous one succeeded, so the first missing view
 * ends the chain and falls through to the throw.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.CommonUtils
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R
import com.project.rbxproject.databinding.TodaysInsightCardLayoutBinding

object TodaysInsightCardBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, TodaysInsightCardLayoutBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TodaysInsightCardLayoutBinding {
        // attachToRoot is false so that the returned view is the layout root itself rather than
        // the parent, and attachment is done by hand below.
        val v = inflater.inflate(R.layout.todays_insight_card, parent, false)
        if (attachToParent) {
            // A null parent with attachToParent true throws here, before any lookup.
            parent!!.addView(v)
        }
        // i is reassigned before each lookup so the final error can name the id that was missing.
        var i = R.id.DftTxtAudioName
        val txtAuthor = CommonUtils.findChildViewById(v, i) as TextView?
        if (txtAuthor != null) {
            i = R.id.ImgSpeaker
            val imgSpeaker = CommonUtils.findChildViewById(v, i) as ImageView?
            if (imgSpeaker != null) {
                i = R.id.InsightCard
                val insightCard = CommonUtils.findChildViewById(v, i) as MaterialCardView?
                if (insightCard != null) {
                    i = R.id.PostingTxtText
                    val posting = CommonUtils.findChildViewById(v, i) as TextView?
                    if (posting != null) {
                        i = R.id.TitleDivider
                        val titleDivider = CommonUtils.findChildViewById(v, i) as ConstraintLayout?
                        if (titleDivider != null) {
                            i = R.id.TxtQuote
                            val txtQuote = CommonUtils.findChildViewById(v, i) as TextView?
                            if (txtQuote != null) {
                                i = R.id.btnFavoriteLargeQuote
                                val btnFavoriteLargeQuote = CommonUtils.findChildViewById(v, i) as ImageView?
                                if (btnFavoriteLargeQuote != null) {
                                    i = R.id.txtInsightTypeQuote
                                    val txtInsightTypeQuote = CommonUtils.findChildViewById(v, i) as TextView?
                                    if (txtInsightTypeQuote != null) {
                                        // Only five of the eight views reach the binding, and
                                        // InsightCard, TitleDivider and txtInsightTypeQuote are
                                        // only checked for presence. The root cast throws
                                        // ClassCastException if the layout root is not a
                                        // LinearLayout.
                                        return TodaysInsightCardLayoutBinding(v as LinearLayout, txtAuthor, imgSpeaker, posting, txtQuote, btnFavoriteLargeQuote)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If TxtQuote is absent, for example, i still holds R.id.TxtQuote, and getResourceName
        // puts its full resource name in the message.
        throw NullPointerException("Missing required view with ID: ".plus(v.resources.getResourceName(i)))
    }
}
