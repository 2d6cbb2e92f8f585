package app.consent

/**
 * The lines of the ad-consent text, each published under its own remote key
 * (`<language prefix><key>`) and bound to one view of the consent screen.
 */
enum class ConsentLine(val key: String) {
    TITLE("title"),
    BODY("body"),
    PRIVACY_POLICY_LINK("privacy_policy_link"),
    GOOGLE_PARTNER_LINK("google_partner_link"),
    META_LINK("meta_link"),
    MEASUREMENT_SWITCH("measurement_switch"),
    MEASUREMENT_LINE("measurement_line"),
    PERSONALIZATION_SWITCH("personalization_switch"),
    PERSONALIZATION_LINE("personalization_line"),
    ACCEPT_ALL_BUTTON("accept_all_button"),
    REJECT_BUTTON("reject_button"),
    CUSTOMIZE_BUTTON("customize_button"),
    SAVE_BUTTON("save_button"),
}
