package app.sheets;

/**
 * Injector of the fragment that casts its component to this type; the fragment component
 * implements it.
 */
public interface RenewYourSubscriptionComponent {
}
