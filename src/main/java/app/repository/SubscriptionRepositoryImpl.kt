package app.repository

/** Callers name the repository's implementation SubscriptionRepositoryImpl: it is [SubscriptionRepository]. */
typealias SubscriptionRepositoryImpl = SubscriptionRepository
