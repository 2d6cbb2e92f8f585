package navigation

/** The navigation helper under the package some screens import it from. */
typealias NavigationUtil = app.navigation.NavigationUtil
