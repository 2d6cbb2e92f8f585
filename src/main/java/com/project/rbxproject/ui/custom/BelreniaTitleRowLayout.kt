package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/** A title row whose [name] field is left out of the row's view filter (SwitchCallback kind 2). */
class BelreniaTitleRowLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField
    var name: View? = null
}
