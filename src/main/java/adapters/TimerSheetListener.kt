package adapters

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener of the volume bars of the sound rows (kinds 0 to 3, one per row layout): while a
 * bar is dragged its parents may not take the gesture for scrolling or paging.
 */
class TimerSheetListener(val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> view.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
