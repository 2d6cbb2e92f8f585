package app.consent;

/** Whether attribution may run: {@link Track} or {@link DoNotTrack}. */
public interface TrackingDecision {}
