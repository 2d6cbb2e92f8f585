package app.onboarding2;

/**
 * Empty interface: it adds no methods and only names a type.
 */
public interface StepCallback {
}
