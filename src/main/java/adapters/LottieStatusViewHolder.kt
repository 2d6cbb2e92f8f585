/*
 * Holds a status row's four text views and its Lottie loading animation, each looked up once when
 * the holder is built.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.project.rbxproject.R

class LottieStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each !! throws when the layout lacks that id, so a wrong layout fails at holder creation.
     */
    val nameText: TextView = itemView.findViewById(R.id.soundTitleVolText)!!
    val artistText: TextView = itemView.findViewById(R.id.selectionIndicatorImageView)!!
    val tagOneText: TextView = itemView.findViewById(R.id.tagTextView1)!!
    val tagTwoText: TextView = itemView.findViewById(R.id.tagTextView2)!!
    val tagThreeText: TextView = itemView.findViewById(R.id.tagTextView3)!!
    val loadingAnimation: LottieAnimationView = itemView.findViewById(R.id.loadingLottieAnimationView)!!
}
