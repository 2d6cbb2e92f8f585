package domain

/** The heard-from experiment gets no arm: onboarding was already completed. */
object NotAssigned
