/*
 * Binds a fixed list of reviews to cards inflated from review_item; each holder looks up its two
 * text views once when it is created, and binding then only sets text and the name line's
 * visibility for the review at that position.
 */
package app.onboarding2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.R

/**
 * One review card (review_item) per [ReviewObject], for the listeners pager in onboarding and the
 * premium screen. With [showName] false the reviewer line is hidden.
 */
class ReviewAdapter(
    private val reviews: List<ReviewObject>,
    private val showName: Boolean = true,
) : RecyclerView.Adapter<ReviewAdapter.ReviewHolder>() {

    /**
     * Both views must exist in review_item; the non-null assertions throw at holder creation
     * otherwise.
     */
    class ReviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.user_name)!!
        val review: TextView = view.findViewById<TextView>(R.id.user_review)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder =
        ReviewHolder(LayoutInflater.from(parent.context).inflate(R.layout.review_item, parent, false))

    override fun onBindViewHolder(holder: ReviewHolder, position: Int) {
        val item = reviews[position]
        holder.name.text = item.name
        // A reviewer with an empty name loses the line even when showName is true.
        holder.name.visibility = if (showName && item.name.isNotEmpty()) View.VISIBLE else View.GONE
        holder.review.text = item.review
    }

    override fun getItemCount(): Int = reviews.size
}
