package app.home.model

/** Override applied to the PRO entitlement: none, or the unpaid experience forced. */
enum class PaywallOverride { Default, Unpaid }

/** The store's answer to whether a subscription runs. */
enum class PlayAnswer { NOT_YET_ANSWERED, RUNNING, NONE }

/** The local Play entitlement as reported to analytics. */
enum class PlayEntitlement(val value: String) {
    ENTITLED("entitled"),
    NOT_ENTITLED("not_entitled"),
    NEVER_ANSWERED("never_answered"),
}

/** The kind of plan the active entitlement comes from. */
enum class SubscriptionTier { NONE, SUBSCRIPTION, LIFETIME }
