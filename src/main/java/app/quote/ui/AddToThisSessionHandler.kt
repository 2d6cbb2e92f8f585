package app.quote.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holder of one placeholder row in [ShimmerAdapter]; nothing is bound to it. */
class AddToThisSessionHandler(view: View) : RecyclerView.ViewHolder(view)
