package app.repository

/** What a restore from the stored price snapshot may fill. */
enum class PriceSnapshotScope { THE_PRICES_ONLY, THE_PRICES_AND_THE_TRIAL_TERMS }

/** Whether fresh customer info without an entitlement revokes PRO or the recent grant is kept. */
enum class RevocationDecision { KEEP_OPTIMISTIC_GRANT, APPLY }
