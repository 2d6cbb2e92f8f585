package app.consent

import com.project.rbxproject.R

/**
 * The lines of the ad-consent text, each published under its own remote key
 * (`<language prefix><key>`) and bound to one view of the consent screen. [textResId] is the
 * built-in text of the line; [baseLength] caps a published English line (other languages grow the
 * cap by how much longer their built-in text is); a published line must name every one of
 * [requiredWords].
 */
enum class ConsentLine(val key: String, val textResId: Int, val baseLength: Int, val requiredWords: List<String> = emptyList()) {
    TITLE("title", R.string.consent_title, 60),
    BODY("body", R.string.consent_body, 700),
    PRIVACY_POLICY_LINK("privacy_policy_link", R.string.consent_privacy_policy_link, 40),
    GOOGLE_PARTNER_LINK("google_partner_link", R.string.consent_google_partner_link, 60, listOf("Google")),
    META_LINK("meta_link", R.string.consent_meta_link, 60, listOf("Meta")),
    MEASUREMENT_SWITCH("measurement_switch", R.string.consent_measurement_switch, 40),
    MEASUREMENT_LINE("measurement_line", R.string.consent_measurement_line, 200),
    PERSONALIZATION_SWITCH("personalization_switch", R.string.consent_personalization_switch, 40),
    PERSONALIZATION_LINE("personalization_line", R.string.consent_personalization_line, 200),
    ACCEPT_ALL_BUTTON("accept_all_button", R.string.consent_accept_all_button, 24),
    REJECT_BUTTON("reject_button", R.string.consent_reject_button, 24),
    CUSTOMIZE_BUTTON("customize_button", R.string.consent_customize_button, 24),
    SAVE_BUTTON("save_button", R.string.consent_save_button, 24),
}
