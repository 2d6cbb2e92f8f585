package onboarding2;

/**
 * Injector of the fragment that casts its component to this type; the fragment component
 * implements it.
 */
public interface HeardFromComponent {
}
