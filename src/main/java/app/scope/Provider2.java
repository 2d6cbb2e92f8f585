package app.scope;

import javax.inject.Provider;

/**
 * A javax.inject Provider under the name the app uses; it adds no members of its own.
 */
public interface Provider2<T> extends Provider<T> {}
