package app.playback

import com.project.rbxproject.MainActivity

internal class ActivityGetterLambda(
    private val activity: MainActivity,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices repeat primary, secondary, tertiary in a cycle of three. Index 14 and above, and
        // any negative index, fall through to the tertiary state.
        return when (index) {
            0 -> activity.getPrimaryState()
            1 -> activity.getSecondaryState()
            2 -> activity.getTertiaryState()
            3 -> activity.getPrimaryState()
            4 -> activity.getSecondaryState()
            5 -> activity.getTertiaryState()
            6 -> activity.getPrimaryState()
            7 -> activity.getSecondaryState()
            8 -> activity.getTertiaryState()
            9 -> activity.getPrimaryState()
            10 -> activity.getSecondaryState()
            11 -> activity.getTertiaryState()
            12 -> activity.getPrimaryState()
            13 -> activity.getSecondaryState()
            else -> activity.getTertiaryState()
        }
    }
}
