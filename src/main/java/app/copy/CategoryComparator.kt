package app.copy

import com.project.rbxproject.R

/**
 * A family of screens that share one published upgrade copy per language; [labelRes] is a text of
 * the family whose translation shows which language the app's own words are in.
 */
enum class CategoryComparator(val code: String, val labelRes: Int) {
    PAYWALL("paywall", R.string.upgrade_copy_family_paywall),
    SPECIAL_OFFER("special_offer", R.string.upgrade_copy_family_special_offer),
    UPSELL("upsell", R.string.upgrade_copy_family_upsell),
}
