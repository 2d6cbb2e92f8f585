package app.navdirections

import android.os.Bundle
import androidx.navigation.NavDirections

/** Directions that follow the navigation action [actionId] without arguments. */
data class NavigationAction(override val actionId: Int) : NavDirections {
    override val arguments: Bundle
        get() = Bundle()
}
