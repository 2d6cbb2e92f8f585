package app.ui.callbacks;

/**
 * Injector of the fragment that casts its component to this type; the fragment component
 * implements it.
 */
public interface SessionCreationV2FragmentComponent {
}
