/*
 * Turns mostly horizontal flings into a left or right swipe action.
 */
package app.ui.callbacks

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class SwipeGestureListener(
  private val leftSwipeAction: () -> Unit,
  private val rightSwipeAction: () -> Unit
) : GestureDetector.SimpleOnGestureListener() {

  override fun onFling(
    start: MotionEvent?,
    end: MotionEvent,
    velocityX: Float,
    velocityY: Float
  ): Boolean {
    // Without a start event no distance can be measured, so the fling stays unhandled.
    if (start == null) return false
    val diffX = start.x - end.x
    val diffY = start.y - end.y
    // Mostly vertical flings are ignored, e.g. dx 50 with dy 80.
    if (abs(diffY) > abs(diffX)) return false

    // Start minus end is positive for a leftward move: start 400, end 250 gives 150, over 100, and
    // speed must exceed 200.
    if (diffX > 100f && abs(velocityX) > 200f) {
      leftSwipeAction.invoke()
      return true
    }
    if (diffX < -100f && abs(velocityX) > 200f) {
      rightSwipeAction.invoke()
      return true
    }
    return false
  }
}
