package app.onboarding2;

/**
 * Declares no members, so it serves only as a type tag.
 */
public interface OnboardingMarker {
}
