package app.home.model

/**
 * Interface language the user has seen.
 *
 * @property interfaceLanguageTag the language tag of the interface language.
 * @property followsPhoneLanguage whether the interface language follows the phone language.
 * @property inAppPickPending whether a language picked in the app is still pending.
 */
class SeenInterfaceLanguage(
    val interfaceLanguageTag: String,
    val followsPhoneLanguage: Boolean,
    val inAppPickPending: Boolean,
) {

    /**
     * All three fields must match, so a change to the pending-pick flag alone gives a different
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is SeenInterfaceLanguage) {
            return false
        } else if (this.interfaceLanguageTag != other.interfaceLanguageTag) {
            return false
        } else if (this.followsPhoneLanguage != other.followsPhoneLanguage) {
            return false
        } else {
            return this.inAppPickPending == other.inAppPickPending
        }
    }

    /**
     * Combines the fields in declaration order with factor 31, matching equals.
     */
    override fun hashCode(): Int {
        val h1 = (this.interfaceLanguageTag.hashCode() * 31 + this.followsPhoneLanguage.hashCode()) * 31
        return h1 + this.inAppPickPending.hashCode()
    }

    override fun toString(): String =
        "SeenInterfaceLanguage(interfaceLanguageTag=" + this.interfaceLanguageTag + ", followsPhoneLanguage=" + this.followsPhoneLanguage + ", inAppPickPending=" + this.inAppPickPending + ")"
}
