package labels

import android.widget.TextView
import app.ui.binding.DashboardBinding
import app.ui.binding.MultiVariantBinding
import app.ui.binding.OnboardingBinding
import app.ui.binding.ProfileCardsBinding

/** The paywall's views that take remote wording (com.bumptech.glide.d_2.bindPaywallViews); no later button on the premium tab. */
class PaywallCopyLabels(
    val titleText: TextView,
    val sublineText: TextView,
    val plansLabel: TextView,
    val pickPlanLabel: TextView,
    val reviewsHeading: TextView,
    val faqHeading: TextView,
    val faqBinding: MultiVariantBinding,
    val benefitsBinding: OnboardingBinding,
    val compareBinding: DashboardBinding,
    val planCards: ProfileCardsBinding,
    val bottomPlanCards: ProfileCardsBinding,
    val laterButton: TextView?,
)
