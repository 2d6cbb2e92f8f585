/*
 * Declares a step's description, completion check, progress setter, and reset, close and stop
 * calls.
 */
package app.onboarding2;

public interface OnboardingStep {
    String getDescription();

    boolean isComplete();

    void reset();

    void setProgress(float f);

    void close();

    void stop();
}
