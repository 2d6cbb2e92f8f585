/*
 * These extension properties give the generic slots of DynamicViewBinding and MultiVariantBinding
 * the view types that the sound-row layouts put there, so the adapters can reach views by role.
 * Each getter casts on every read. Reading one against a layout whose slot holds a different view
 * type throws ClassCastException. ShimmerViewHolder just holds the view of a placeholder row.
 */
package adapters

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DynamicViewBinding
import app.ui.binding.MultiVariantBinding
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator

// The sound-row layouts under the names the sound adapters use.
// DynamicViewBinding variant 0: the list row.
val DynamicViewBinding.iconView: ImageView get() = convertPreviewCard
/**
 * Typed as ViewStub, so this slot must still hold the stub as the layout declares it.
 */
val DynamicViewBinding.auxView: ViewStub get() = convertPreviewStub as ViewStub
val DynamicViewBinding.contentView: ImageView get() = convertResultView as ImageView
/**
 * In this layout the action slot holds a CircularProgressIndicator. Any layout that puts another
 * view there makes the cast fail.
 */
val DynamicViewBinding.actionView: CircularProgressIndicator get() = convertActionButton as CircularProgressIndicator
val DynamicViewBinding.pagerView: TextView get() = convertSourceLabel as TextView
val DynamicViewBinding.tabView: MaterialCardView get() = convertSourceView as MaterialCardView

// MultiVariantBinding kind 4: the card row.
val MultiVariantBinding.rowOne: SeekBar get() = firstView as SeekBar
/**
 * Slots two and three are both read as ImageView, and slot four as a card. The root itself is also
 * read as a card, in cardView below.
 */
val MultiVariantBinding.rowTwo: ImageView get() = secondView as ImageView
val MultiVariantBinding.rowThree: ImageView get() = thirdView as ImageView
val MultiVariantBinding.rowFour: MaterialCardView get() = fourthView as MaterialCardView
val MultiVariantBinding.cardView: MaterialCardView get() = rootView as MaterialCardView
val MultiVariantBinding.badgeView: CircularProgressIndicator get() = sixthView as CircularProgressIndicator
/**
 * firstText, secondText and thirdText are already TextViews, so these three getters need no cast,
 * unlike subtitleView, which comes from fifthView.
 */
val MultiVariantBinding.titleView: TextView get() = firstText
val MultiVariantBinding.detailView: TextView get() = secondText
val MultiVariantBinding.valueView: TextView get() = thirdText
val MultiVariantBinding.subtitleView: TextView get() = fifthView as TextView

/** A placeholder (shimmer) row. */
class ShimmerViewHolder(view: View) : RecyclerView.ViewHolder(view)
