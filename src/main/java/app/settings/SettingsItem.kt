package app.settings

/**
 * Written from its callers (SettingsFragment, app.picker adapters, SwitchCallback kind 13): one row of the settings
 * list. The row's click action is chosen by the ordinal of [id].
 */
class SettingsItem(val id: SettingsItemId, val title: String, val iconRes: Int?, val showChevron: Boolean, val subtitle: String?)

/** The settings rows; SwitchCallback kind 13 dispatches on the ordinal, so the order is the click table's. */
enum class SettingsItemId {
    MANAGE_SUBSCRIPTION, CONTACT_US, REPORT_A_PROBLEM, SHARE, RATE_US, TERMS_OF_SERVICE, PRIVACY_POLICY, LICENSES,
    SUPPORT_ID, LANGUAGE, PRIVACY_PREFERENCES, DEVELOPER_SIMULATE_PREMIUM
}

/** A titled group of settings rows, one card of the settings list. */
class SettingsSection(val title: String, val items: List<SettingsItem>)
