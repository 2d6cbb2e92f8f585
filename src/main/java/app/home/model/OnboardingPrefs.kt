/*
 * Wraps one private SharedPreferences file holding onboarding, entitlement, experiment-assignment,
 * review-prompt and countdown state, with typed getters and savers over the string keys in the
 * companion object. Construction runs a one-time migration before any read. Assignment records are
 * written as groups in one synchronous commit and read back keyed on their variant id, with
 * unrecognised stored enum values falling back to a default arm or enrollment. The single-value
 * put helpers write asynchronously through edit, and several aliases and swapped-argument forms
 * delegate to the same getters and putters.
 */
package app.home.model

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.bumptech.glide.c_2
import app.home.model.PromptOutcome.ForcedOff
import app.home.model.PromptOutcome.Skipped
import countdown.formatCountdown

class OnboardingPrefs(val context: Context) {

    /**
     * Opened once per instance; the two properties below return this same object, so a write
     * through any of them is visible through all three.
     */
    val prefs: SharedPreferences =
        context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)

    val sharedPreferences: SharedPreferences get() = prefs

    val preferences: SharedPreferences get() = prefs

    init {
        // One-time move of the legacy flag onto COMPLETED_ONBOARDING.
        if (!prefs.getBoolean(KEY_ONBOARDING_MIGRATION_DONE, false)) {
            val wasDismissedLegacy =
                prefs.getBoolean(KEY_LEGACY_INTRODUCTORY_SCREEN_DISMISSED, false)
            if (wasDismissedLegacy) {
                prefs.edit {
                    putBoolean(KEY_COMPLETED_ONBOARDING, true)
                        .remove(KEY_LEGACY_INTRODUCTORY_SCREEN_DISMISSED)
                        .putBoolean(KEY_ONBOARDING_MIGRATION_DONE, true)
                }
            } else {
                prefs.edit { putBoolean(KEY_ONBOARDING_MIGRATION_DONE, true) }
            }
        }
    }

    /**
     * Zero dismissals show the guide and three or more hide it for good; one dismissal waits 14
     * days and two wait 60 days from the last dismissal. Example: one dismissal 10 days ago gives
     * 864,000,000 ms against 1,209,600,000 required, so false; at day 14 it turns true.
     */
    fun shouldShowBeGuide(): Boolean {
        val dismissCount = getInt(KEY_BB_GUIDE_DISMISS_COUNT, 0)
        if (dismissCount == 0) return true
        if (dismissCount >= 3) return false

        // A missing timestamp reads as 0, so with a nonzero count and no stored time the elapsed
        // span covers the whole epoch and the guide shows.
        val lastDismissedTimestamp = getLong(KEY_BB_GUIDE_LAST_DISMISSED_TIMESTAMP, 0L)
        val currentTime = System.currentTimeMillis()

        val requiredWaitDays = when (dismissCount) {
            1 -> 14L
            2 -> 60L
            else -> Long.MAX_VALUE
        }

        val timeSinceLastDismiss = currentTime - lastDismissedTimestamp
        val requiredWaitMs = requiredWaitDays * 24 * 60 * 60 * 1000

        return timeSinceLastDismiss >= requiredWaitMs
    }

    /**
     * Writes only the non-null arguments and leaves the other stored flags untouched; the given
     * values land in one synchronous commit, and an all-null call writes nothing.
     */
    fun savePlayEntitlement(
        active: Boolean?,
        hasActiveSub: Boolean?,
        ownsLifetime: Boolean?,
    ) {
        if (active == null && hasActiveSub == null && ownsLifetime == null) return
        prefs.edit(commit = true) {
            if (active != null) putBoolean(KEY_PLAY_ENTITLEMENT_ACTIVE, active)
            if (hasActiveSub != null)
                // The subscription answer is kept as the string "running" or "none", not as a
                // boolean.
                putString(KEY_PLAY_SUBSCRIPTION_ANSWER, if (hasActiveSub) "running" else "none")
            if (ownsLifetime != null)
                putBoolean(KEY_PLAY_LIFETIME_PRODUCT_OWNED, ownsLifetime)
        }
    }

    /**
     * The skip and forced-off markers are checked before answer keys, so they win if an
     * AnswerChoice key ever equalled one of them; a value matching no AnswerChoice key returns
     * null, the same as nothing stored.
     */
    fun getHeardFromRecord(): PromptOutcome? {
        val storedValue = getString(KEY_ONBOARDING_HEARD_FROM, null) ?: return null
        if (storedValue == HEARD_FROM_SKIP_VALUE) return Skipped
        if (storedValue == HEARD_FROM_FORCED_OFF_VALUE) return ForcedOff
        return AnswerChoice.entries.firstOrNull { it.key == storedValue }?.let { Answered(it) }
    }

    /**
     * Always stamps the attempt time and whether the prompt showed; the shown count grows only
     * when fired, e.g. 2 becomes 3. Each put is its own asynchronous edit, so the three values are
     * not written as one unit.
     */
    fun recordReviewPrompt(fired: Boolean, nowMs: Long) {
        putLong(KEY_REVIEW_PROMPT_LAST_ATTEMPT_AT, nowMs)
        putBoolean(KEY_REVIEW_PROMPT_LAST_WAS_SHOWN, fired)
        if (fired) {
            val shownCount = getInt(KEY_REVIEW_PROMPT_SHOWN_COUNT, 0)
            putInt(KEY_REVIEW_PROMPT_SHOWN_COUNT, shownCount + 1)
        }
    }

    /**
     * Null when the variant id is missing or empty; an arm string matching no ExperimentArm value
     * falls back to OFF.
     */
    fun getHeardFromAssignment(): HeardFromAssignment? {
        val variantId = getString(KEY_ONBOARDING_HEARD_FROM_VARIANT_ID, null)
        if (variantId.isNullOrEmpty()) return null
        val armStored = getString(KEY_ONBOARDING_HEARD_FROM_ARM, null)
        val arm = ExperimentArm.entries.firstOrNull { it.value == armStored }
            ?: ExperimentArm.OFF
        return HeardFromAssignment(arm, variantId)
    }

    /**
     * Merges the new outcome with the stored one by precedence: an answer always overwrites, a
     * skip never replaces an earlier answer, and forced-off is written only when nothing readable
     * was stored. Example: stored skipped plus ForcedOff stays skipped; a stored answer plus
     * Skipped keeps the answer.
     */
    fun saveHeardFrom(outcome: PromptOutcome) {
        val previous = getHeardFromRecord()
        val resolved: PromptOutcome = when (outcome) {
            is Answered -> outcome
            Skipped -> if (previous is Answered) previous else Skipped
            ForcedOff -> previous ?: ForcedOff
        }
        // Produces the string getHeardFromRecord parses back; the two markers share one key with
        // the answer keys.
        val value = when (resolved) {
            is Answered -> resolved.answer.key
            Skipped -> HEARD_FROM_SKIP_VALUE
            ForcedOff -> HEARD_FROM_FORCED_OFF_VALUE
        }
        putString(KEY_ONBOARDING_HEARD_FROM, value)
    }

    /**
     * The three fields are applied together in one synchronous commit, so the variant id, source
     * and enrollment are stored as one set.
     */
    fun saveHomeRecAssignment(assignment: HomeRecAssignment) {
        prefs.edit(commit = true) {
            putString(KEY_HOME_REC_SOURCE, assignment.source.value)
            putString(KEY_HOME_REC_ENROLLMENT, assignment.enrollment.value)
            putString(KEY_HOME_REC_VARIANT_ID, assignment.variantId)
        }
    }

    /**
     * Presence is keyed on the variant id alone; a missing or unrecognised source falls back to
     * BEATS and enrollment to UNPUBLISHED.
     */
    fun getHomeRecAssignment(): HomeRecAssignment? {
        val variantId = getString(KEY_HOME_REC_VARIANT_ID, null) ?: return null
        val sourceStored = getString(KEY_HOME_REC_SOURCE, null)
        val source = HomeRecSource.entries.firstOrNull { it.value == sourceStored }
            ?: HomeRecSource.BEATS
        val enrollmentStored = getString(KEY_HOME_REC_ENROLLMENT, null)
        val enrollment = HomeRecEnrollment.entries.firstOrNull { it.value == enrollmentStored }
            ?: HomeRecEnrollment.UNPUBLISHED
        return HomeRecAssignment(source, variantId, enrollment)
    }

    /**
     * Returns a pick only when goal, ids and time are all stored and the goal matches a MixGoal
     * key; any gap gives null, while the two flags default to false.
     */
    fun getHomeRecPick(): SavedPick? {
        val goalStored = getString(KEY_HOME_REC_PICK_GOAL, null)
        val goal = MixGoal.entries.firstOrNull { it.key == goalStored } ?: return null
        // An empty stored string still passes this check and ends as an empty id list, because
        // empty segments are filtered out after the split.
        val idsStored = getString(KEY_HOME_REC_PICK_IDS, null) ?: return null
        // Ids are stored joined by the unit separator character.
        val ids = idsStored.split("\u001f").filter { it.isNotEmpty() }
        // Long.MIN_VALUE is the default that marks a missing time and leads to null.
        val pickedAtMs = getLong(KEY_HOME_REC_PICK_TIME_MS, Long.MIN_VALUE)
        if (pickedAtMs == Long.MIN_VALUE) return null
        val filledForPro = getBoolean(KEY_HOME_REC_PICK_FILLED_FOR_PRO, false)
        val fromRecentActivity = getBoolean(KEY_HOME_REC_PICK_FROM_RECENT_ACTIVITY, false)
        return SavedPick(pickedAtMs, goal, ArrayList(ids), filledForPro, fromRecentActivity)
    }

    /**
     * The arm is stored by wire name, the form getPostPaywallAssignment matches against.
     */
    fun savePostPaywallAssignment(assignment: PostPaywallAssignment) {
        prefs.edit(commit = true) {
            putString(KEY_POST_PAYWALL_ARM, assignment.arm.wireName)
            putString(KEY_POST_PAYWALL_ENROLLMENT, assignment.enrollment.value)
            putString(KEY_POST_PAYWALL_VARIANT_ID, assignment.variantId)
        }
    }

    /** The saved post-paywall assignment, with whether the server forces home (post_paywall_force_home); null before one is saved. */
    internal suspend fun awaitPostPaywallAssignment(): app.analytics.CloseContext? =
        getPostPaywallAssignment()?.let { app.analytics.CloseContext(it, app.copy.ExperimentKillSwitches.isKillSwitchOn("post_paywall_force_home")) }

    /**
     * Same pattern as the home-rec read: the variant id gates the result, an unknown arm reads as
     * HOME and an unknown enrollment as UNPUBLISHED.
     */
    fun getPostPaywallAssignment(): PostPaywallAssignment? {
        val variantId = getString(KEY_POST_PAYWALL_VARIANT_ID, null) ?: return null
        val armStored = getString(KEY_POST_PAYWALL_ARM, null)
        val arm = AssignmentOwner.entries.firstOrNull { it.wireName == armStored }
            ?: AssignmentOwner.HOME
        val enrollmentStored = getString(KEY_POST_PAYWALL_ENROLLMENT, null)
        val enrollment =
            PostPaywallEnrollment.entries.firstOrNull { it.value == enrollmentStored }
                ?: PostPaywallEnrollment.UNPUBLISHED
        return PostPaywallAssignment(arm, variantId, enrollment)
    }

    /**
     * The design is stored by its id, which getSpecialOfferAssignment hands to findMixTag.
     */
    fun saveSpecialOfferAssignment(assignment: SpecialOfferAssignment) {
        prefs.edit(commit = true) {
            putString(KEY_SPECIAL_OFFER_DESIGN, assignment.design.id)
            putString(KEY_SPECIAL_OFFER_ENROLLMENT, assignment.enrollment.value)
            putString(KEY_SPECIAL_OFFER_VARIANT_ID, assignment.variantId)
        }
    }

    fun getSpecialOfferAssignment(): SpecialOfferAssignment? {
        val variantId = getString(KEY_SPECIAL_OFFER_VARIANT_ID, null) ?: return null
        val designStored = getString(KEY_SPECIAL_OFFER_DESIGN, null)
        // A design that findMixTag cannot match resolves to CURRENT; enrollment likewise falls
        // back to UNPUBLISHED.
        val design = SpecialOfferDesign.findMixTag(designStored) ?: SpecialOfferDesign.CURRENT
        val enrollmentStored = getString(KEY_SPECIAL_OFFER_ENROLLMENT, null)
        val enrollment =
            SpecialOfferEnrollment.entries.firstOrNull { it.value == enrollmentStored }
                ?: SpecialOfferEnrollment.UNPUBLISHED
        return SpecialOfferAssignment(design, variantId, enrollment)
    }

    fun saveRecommendedBenefit(onboardingBenefit: String) {
        putString(ONBOARDING_RECOMMENDED_BENEFIT, onboardingBenefit)
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return prefs.getBoolean(key, default)
    }

    fun isOnboardingCompleted(): Boolean {
        return getBoolean(KEY_COMPLETED_ONBOARDING, false)
    }

    fun getAppOpenCount(): Int {
        return getInt(KEY_APP_OPEN_COUNT, 0)
    }

    fun isUserPro(): Boolean {
        return getBoolean(IS_USER_PRO, false)
    }

    // Hours, minutes and seconds left of the 72-hour window after first install.
    fun getTimeRemaining(): Triple<Long, Long, Long>? {
        // With no stored time, or a stored 0, the first call stamps now as the install time, so
        // the window then starts from that first call.
        val firstInstallTime = prefs.getLong(KEY_FIRST_INSTALL_TIMESTAMP, 0L).takeIf { it != 0L }
            ?: System.currentTimeMillis().also { timestamp ->
                prefs.edit {
                    putLong(KEY_FIRST_INSTALL_TIMESTAMP, timestamp)
                }
            }
        // 72 hours is 259,200,000 ms.
        val expiryTime = firstInstallTime + (72L * 60 * 60 * 1000)
        val remainingMillis = expiryTime - System.currentTimeMillis()

        // Zero or less remaining gives null. Example: 90,061,000 ms left splits into 25 h, 1 m and
        // 1 s.
        return if (remainingMillis > 0) {
            val hours = remainingMillis / (1000 * 60 * 60)
            val minutes = (remainingMillis % (1000 * 60 * 60)) / (1000 * 60)
            val seconds = (remainingMillis % (1000 * 60)) / 1000
            Triple(hours, minutes, seconds)
        } else null
    }

    /**
     * Picks the coarsest form: 25 h 1 m gives "1d 1h", exactly 24 h gives "1d", 3 h 20 m gives "3h
     * 20m", 12 m 5 s gives "12m 5s", and under five minutes a clock form, 4 m 7 s giving "4:07";
     * null once the window is over.
     */
    fun getRemainingText(): String? {
        val time = getTimeRemaining() ?: return null
        val hours = time.first
        val minutes = time.second
        val seconds = time.third

        val days = hours / 24
        val remainingHours = hours % 24

        return when {
            days >= 1 -> if (remainingHours > 0) "${days}d ${remainingHours}h" else "${days}d"
            hours >= 1 -> "${hours}h ${minutes}m"
            minutes >= 5 -> "${minutes}m ${seconds}s"
            else -> "$minutes:${seconds.toString().padStart(2, '0')}"
        }
    }

    /**
     * Null once the window has passed; otherwise the triple goes to formatCountdown together with
     * resources obtained from the context.
     */
    fun getRemainingFormatted(): String? {
        val remaining = getTimeRemaining() ?: return null
        val resources = c_2.P(context).resources
        return formatCountdown(remaining, resources)
    }

    /**
     * A missing UUID reads as the empty default, not null.
     */
    fun getUuid(): String? {
        return getString(KEY_UUID, "")
    }

    /**
     * Null without a non-empty variant id; missing strings become empty, and missing timings
     * default to 0 ms delay, 5000 ms fade-in, 2500 ms fade-out and 300 s maximum.
     */
    fun getSoundVariant(): StoredOnboardingSoundArm? {
        val variantId = getString(KEY_OB_SOUND_VARIANT_ID, null)
        if (variantId.isNullOrEmpty()) return null
        return StoredOnboardingSoundArm(
            variantId = variantId,
            mode = getString(KEY_OB_SOUND_MODE, null).orEmpty(),
            bed = getString(KEY_OB_SOUND_BED, null).orEmpty(),
            end = getString(KEY_OB_SOUND_END, null).orEmpty(),
            startDelayMs = getLong(KEY_OB_SOUND_START_DELAY_MS, 0L),
            fadeInMs = getLong(KEY_OB_SOUND_FADE_IN_MS, 5000L),
            fadeOutMs = getLong(KEY_OB_SOUND_FADE_OUT_MS, 2500L),
            maxSeconds = getLong(KEY_OB_SOUND_MAX_SECONDS, 300L),
        )
    }

    fun getInt(key: String, default: Int): Int {
        return prefs.getInt(key, default)
    }

    /**
     * These single-key writers use edit without commit, so each write is applied asynchronously,
     * unlike the grouped assignment saves.
     */
    fun putInt(key: String, value: Int) {
        prefs.edit { putInt(key, value) }
    }

    fun getLong(key: String, default: Long): Long {
        return prefs.getLong(key, default)
    }

    fun putLong(key: String, value: Long) {
        prefs.edit { putLong(key, value) }
    }

    fun getString(key: String, default: String?): String? {
        return prefs.getString(key, default)
    }

    fun putString(key: String, value: String) {
        prefs.edit { putString(key, value) }
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }

    fun putString2(key: String, value: String) {
        putString(key, value)
    }

    fun putBoolean2(key: String, value: Boolean) {
        putBoolean(key, value)
    }

    // The value comes first in the two forms below, as their callers write them.
    fun putLong2(value: Long, key: String) {
        putLong(key, value)
    }

    fun putInt2(value: Int, key: String) {
        putInt(key, value)
    }

    fun isPro(): Boolean = isUserPro()

    // The JVM names keep the properties apart from the functions of the same meaning.
    val timeRemaining: Triple<Long, Long, Long>?
        @JvmName("readTimeRemaining") get() = getTimeRemaining()

    /**
     * Setting null does nothing and leaves any stored assignment in place; a non-null value
     * commits through saveSpecialOfferAssignment.
     */
    var specialOfferAssignment: SpecialOfferAssignment?
        @JvmName("readSpecialOfferAssignment") get() = getSpecialOfferAssignment()
        set(value) {
            if (value != null) saveSpecialOfferAssignment(value)
        }

    fun readHeardFromAssignment(): HeardFromAssignment? = getHeardFromAssignment()

    fun readPostPaywallAssignment(): PostPaywallAssignment? = getPostPaywallAssignment()

    // The install's UUID identifies the listener to crash reports, analytics and support.
    fun getUserId(): String? = getUuid()

    fun getSupportId(): String? = getUuid()

    // The goal the listener named in onboarding, as its recommended benefit.
    fun getStatedIntent(): String? = getString(ONBOARDING_RECOMMENDED_BENEFIT, null)

    /**
     * Lowercases the stored benefit; null when none is stored.
     */
    fun getHomeGoalKey(): String? = getStatedIntent()?.lowercase()

    fun getLastPlayedMixId(): String? = getString(KEY_LAST_PLAYED_MIX_ID, null)

    fun getSpecialOfferProductId(): String? = getString(KEY_SPECIAL_OFFER_PRODUCT_ID, null)

    fun getSpecialOfferCurrency(): String? = getString(KEY_SPECIAL_OFFER_CURRENCY, null)

    /**
     * Unlike getStatedIntent, a missing value returns the literal string "null" rather than a null
     * reference.
     */
    fun getRecommendedBenefit(): String? {
        return getString(ONBOARDING_RECOMMENDED_BENEFIT, "null")
    }

    /**
     * Key names and stored marker values; renaming any string leaves data saved under the old name
     * unread on existing installs.
     */
    companion object {
        const val KEY_ONBOARDING_MIGRATION_DONE = "ONBOARDING_MIGRATION_DONE"
        const val KEY_LEGACY_INTRODUCTORY_SCREEN_DISMISSED = ""
        const val KEY_COMPLETED_ONBOARDING = "COMPLETED_ONBOARDING"
        const val KEY_BB_GUIDE_DISMISS_COUNT = "BB_GUIDE_DISMISS_COUNT"
        const val KEY_BB_GUIDE_LAST_DISMISSED_TIMESTAMP = "BB_GUIDE_LAST_DISMISSED_TIMESTAMP"
        const val KEY_PLAY_ENTITLEMENT_ACTIVE = "PLAY_ENTITLEMENT_ACTIVE"
        const val KEY_PLAY_SUBSCRIPTION_ANSWER = "PLAY_SUBSCRIPTION_ANSWER"
        const val KEY_PLAY_LIFETIME_PRODUCT_OWNED = "PLAY_LIFETIME_PRODUCT_OWNED"
        const val KEY_ONBOARDING_HEARD_FROM = "ob_heard_from"
        const val HEARD_FROM_SKIP_VALUE = "skipped"
        const val HEARD_FROM_FORCED_OFF_VALUE = "forced_off"
        const val KEY_REVIEW_PROMPT_LAST_ATTEMPT_AT = "REVIEW_PROMPT_LAST_ATTEMPT_AT"
        const val KEY_REVIEW_PROMPT_LAST_WAS_SHOWN = "REVIEW_PROMPT_LAST_WAS_SHOWN"
        const val KEY_REVIEW_PROMPT_SHOWN_COUNT = "REVIEW_PROMPT_SHOWN_COUNT"
        const val KEY_ONBOARDING_HEARD_FROM_VARIANT_ID = "OB_HEARD_FROM_VARIANT_ID"
        const val KEY_ONBOARDING_HEARD_FROM_ARM = "OB_HEARD_FROM_ARM"
        const val KEY_HOME_REC_SOURCE = "HOME_REC_SOURCE"
        const val KEY_HOME_REC_ENROLLMENT = "HOME_REC_ENROLLMENT"
        const val KEY_HOME_REC_VARIANT_ID = "HOME_REC_VARIANT_ID"
        const val KEY_HOME_REC_PICK_GOAL = "HOME_REC_PICK_GOAL"
        const val KEY_HOME_REC_PICK_IDS = "HOME_REC_PICK_IDS"
        const val KEY_HOME_REC_PICK_TIME_MS = "HOME_REC_PICK_TIME_MS"
        const val KEY_HOME_REC_PICK_FILLED_FOR_PRO = "HOME_REC_PICK_FILLED_FOR_PRO"
        const val KEY_HOME_REC_PICK_FROM_RECENT_ACTIVITY = "HOME_REC_PICK_FROM_RECENT_ACTIVITY"
        const val KEY_POST_PAYWALL_ARM = "POST_PAYWALL_ARM"
        const val KEY_POST_PAYWALL_ENROLLMENT = "POST_PAYWALL_ENROLLMENT"
        const val KEY_POST_PAYWALL_VARIANT_ID = "POST_PAYWALL_VARIANT_ID"
        const val KEY_SPECIAL_OFFER_DESIGN = "SPECIAL_OFFER_DESIGN"
        const val KEY_SPECIAL_OFFER_ENROLLMENT = "SPECIAL_OFFER_ENROLLMENT"
        const val KEY_SPECIAL_OFFER_VARIANT_ID = "SPECIAL_OFFER_VARIANT_ID"
        const val ONBOARDING_RECOMMENDED_BENEFIT = "ONBOARDING_RECOMMENDED_BENEFIT"
        const val KEY_APP_OPEN_COUNT = "APP_OPEN_COUNT"
        const val IS_USER_PRO = "IS_USER_PRO"
        const val KEY_FIRST_INSTALL_TIMESTAMP = "FIRST_INSTALL_TIMESTAMP"
        const val KEY_UUID = "UUID"
        const val KEY_OB_SOUND_VARIANT_ID = "OB_SOUND_VARIANT_ID"
        const val KEY_OB_SOUND_MODE = "OB_SOUND_MODE"
        const val KEY_OB_SOUND_BED = "OB_SOUND_BED"
        const val KEY_OB_SOUND_END = "OB_SOUND_END"
        const val KEY_OB_SOUND_START_DELAY_MS = "OB_SOUND_START_DELAY_MS"
        const val KEY_OB_SOUND_FADE_IN_MS = "OB_SOUND_FADE_IN_MS"
        const val KEY_OB_SOUND_FADE_OUT_MS = "OB_SOUND_FADE_OUT_MS"
        const val KEY_OB_SOUND_MAX_SECONDS = "OB_SOUND_MAX_SECONDS"
        const val KEY_LAST_PLAYED_MIX_ID = "LAST_PLAYED_MIX_ID"
        const val KEY_SPECIAL_OFFER_PRODUCT_ID = "SPECIAL_OFFER_PRODUCT_ID"
        const val KEY_SPECIAL_OFFER_CURRENCY = "SPECIAL_OFFER_CURRENCY"
    }

}
