/*
 * Groups the container, icon, label and duration views of one step.
 */
package adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

data class StepSlot(
    val container: View,
    val icon: ImageView,
    val label: TextView,
    val duration: TextView
)
