package app.analytics;

/**
 * Injector of the broadcast receivers that extend HiltBroadcastReceiver; the singleton component
 * implements it.
 */
public interface HiltBroadcastReceiverEntryPoint {
}
