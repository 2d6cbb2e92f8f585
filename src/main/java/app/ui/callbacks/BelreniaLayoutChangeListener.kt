/*
 * Replays an entry animation on one carousel page once the observed view has been laid out. The
 * listener removes itself on its first callback, so it fires only once. It finds the page's view
 * holder through the pager's inner RecyclerView and passes it to the carousel adapter's B. It then
 * resets three views and fades the circle in, and a tagged end action follows.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adapters.ButtonViewHolder
import app.tasks.TaggedRunnable
import com.project.rbxproject.ui.fragments.BelreniaFragment

class BelreniaLayoutChangeListener(
    private val fragment: BelreniaFragment,
    private val position: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        view.removeOnLayoutChangeListener(this)
        // This throws if the fragment's binding is already gone when layout completes.
        val binding = fragment.binding!!
        val childAt = (binding.tabs as ViewPager2).getChildAt(0)
        // The as? casts mean that a page that isn't laid out, or isn't a ButtonViewHolder, skips
        // the whole animation.
        val recyclerView = childAt as? RecyclerView
        val viewHolder = recyclerView?.findViewHolderForLayoutPosition(position)
        val holder = viewHolder as? ButtonViewHolder
        holder?.let {
            fragment.carouselAdapter?.B(it, position)
            val itemBinding = it.binding
            val belreniaCircle = itemBinding.belreniaCircle
            val imagesContainer = itemBinding.belreniaImagesCardviewContainer
            val titleContainer = itemBinding.titleContainer
            // Cancelling first stops an earlier, half-finished animation from overwriting the
            // reset values below.
            belreniaCircle.animate().cancel()
            titleContainer.animate().cancel()
            imagesContainer.animate().cancel()
            imagesContainer.alpha = 0.0f
            titleContainer.alpha = 0.0f
            belreniaCircle.translationY = 50f
            belreniaCircle.alpha = 0.0f
            // A detached circle is left hidden. Otherwise it rises 50 px over 400 ms, and the end
            // action receives both containers.
            if (belreniaCircle.isAttachedToWindow) {
                belreniaCircle.animate().translationY(0.0f).alpha(1.0f).setDuration(400L)
                    .withEndAction(TaggedRunnable(titleContainer, 17, imagesContainer)).start()
            }
        }
    }
}
