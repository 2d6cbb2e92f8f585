package app.onboarding2

import androidx.navigation.NavController

/** Navigation and text helpers shared by the onboarding screens. */
object OnboardingUtils {

    /**
     * Labels of the get-started screen that every translation changes; when one of them differs
     * from its English string, the app runs translated.
     */
    @JvmStatic
    val localizedLabelIds: List<Int> = listOf(2132017786)

    /**
     * Runs [actionId] only while the current destination is [fromDestinationId], so a late or
     * repeated call from a screen that is already left does nothing. Returns whether it navigated.
     */
    @JvmStatic
    fun clearIfIdMatches(navController: NavController, fromDestinationId: Int, actionId: Int): Boolean {
        if (navController.currentDestination?.id != fromDestinationId) return false
        navController.navigate(actionId)
        return true
    }

    /**
     * End index of the count that starts [text] (digits with their group and decimal marks and a
     * trailing plus), e.g. 2 for "12 beats"; null when the text does not start with a digit.
     */
    @JvmStatic
    fun countEndIndex(text: String): Int? {
        if (text.isEmpty() || !text[0].isDigit()) return null
        var end = 1
        while (end < text.length && (text[end].isDigit() ||
                    ((text[end] == ',' || text[end] == '.') && end + 1 < text.length && text[end + 1].isDigit()))) {
            end++
        }
        if (end < text.length && text[end] == '+') end++
        return end
    }
}

/** [OnboardingUtils.clearIfIdMatches] as the coroutines call it. */
fun clearIfIdMatches(navController: NavController, fromDestinationId: Int, actionId: Int): Boolean =
    OnboardingUtils.clearIfIdMatches(navController, fromDestinationId, actionId)

/** Same guarded navigation, named as the pain relief screen calls it. */
fun navigateSafely(navController: NavController, fromDestinationId: Int, actionId: Int): Boolean =
    OnboardingUtils.clearIfIdMatches(navController, fromDestinationId, actionId)

/** The guarded navigation as the content picker calls it. */
object NavigationHelper {
    @JvmStatic
    fun navigateFrom(navController: NavController, fromDestinationId: Int, actionId: Int): Boolean =
        OnboardingUtils.clearIfIdMatches(navController, fromDestinationId, actionId)
}

/** The guarded navigation as the pain relief screen's delayed continue calls it. */
object SafeNavigation {
    @JvmStatic
    fun navigate(navController: NavController, fromDestinationId: Int, actionId: Int): Boolean =
        OnboardingUtils.clearIfIdMatches(navController, fromDestinationId, actionId)
}
