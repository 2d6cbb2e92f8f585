/*
 * When clicked, passes its item and the lock state fixed at creation to the adapter's
 * onStartPracticeClick.
 */
package adapters

import android.view.View
import app.sound.model.BelreniaDataItem

class StartPracticeClickListener(
    val owner: PracticeCardAdapter,
    val item: BelreniaDataItem,
    val isLocked: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.onStartPracticeClick.invoke(item, isLocked)
    }
}
