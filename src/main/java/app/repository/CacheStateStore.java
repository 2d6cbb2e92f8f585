package app.repository;

/**
 * Shared single StoreBase instance, created once when the class loads.
 */
public final class CacheStateStore extends StoreBase {
  public static final CacheStateStore INSTANCE = new CacheStateStore();
}
