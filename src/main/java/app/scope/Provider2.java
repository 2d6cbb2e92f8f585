package app.scope;

import app.inject.InstanceSource;

/**
 * This combines provider use with InstanceSource and adds no members of its own.
 */
public interface Provider2<T> extends InstanceSource<T> {}
