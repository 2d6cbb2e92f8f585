/*
 * The session step row reads MultiVariantBinding slots under the same names as the card row in
 * package adapters, but with other casts: rowThree is a BlurView and badgeView is an ImageView. A
 * file must import the set that matches its layout, or the casts fail at run time.
 */
package adapters.session

import android.widget.ImageView
import android.widget.TextView
import app.blur.BlurView
import app.ui.binding.MultiVariantBinding
import com.google.android.material.card.MaterialCardView

// The views of a session step row (the binding slots as SessionItemAdapter fills them).
internal val MultiVariantBinding.rowOne get() = firstView as ImageView
internal val MultiVariantBinding.rowTwo get() = secondView as ImageView
internal val MultiVariantBinding.rowThree get() = thirdView as BlurView
internal val MultiVariantBinding.rowFour get() = fourthView as MaterialCardView
internal val MultiVariantBinding.titleView get() = firstText
internal val MultiVariantBinding.subtitleView get() = secondText
internal val MultiVariantBinding.valueView get() = thirdText
/**
 * Here detailView reads fifthView, which the card row calls subtitleView; subtitleView here reads
 * secondText instead.
 */
internal val MultiVariantBinding.detailView get() = fifthView as TextView
internal val MultiVariantBinding.badgeView get() = sixthView as ImageView
