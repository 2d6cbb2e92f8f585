package adapters

import android.view.MotionEvent
import android.view.View

/**
 * Lightweight [View.OnTouchListener] that notifies the adapter
 * when the drag handle is touched down. The touch event is not consumed.
 */
class DragStartTouchListener(
    private val holder: SessionItemViewHolder,
    private val adapter: SessionItemAdapter
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // actionMasked drops the pointer index bits, so only the first finger down counts.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.onDragStartRequested.invoke(holder)
        }
        // Returning false leaves the touch unconsumed, so the handle's other touch and click
        // handling still receives it.
        return false
    }
}
