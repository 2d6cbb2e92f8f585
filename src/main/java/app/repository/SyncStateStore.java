package app.repository;

/**
 * Shared single StoreBase instance, made once when the class loads.
 */
public final class SyncStateStore extends StoreBase {
  public static final SyncStateStore INSTANCE = new SyncStateStore();
}
