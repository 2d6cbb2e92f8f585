package lambdas

import androidx.navigation.NavOptionsBuilder
import com.project.rbxproject.R

/**
 * Navigation options picked by [index]. 29: the jump back to the personalizing screen on a resumed
 * onboarding clears the screens before it, so back does not return to them.
 */
class IndexedLambda(private val index: Int) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        when (index) {
            29 -> builder.popUpTo(R.id.getStartedFragment) { inclusive = true }
        }
    }
}
