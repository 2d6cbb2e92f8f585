package app.scope;

// Caches the first value returned by its delegate.
public final class ScopedProvider<T> implements Provider2<T> {
  public static final Object UNINITIALIZED = new Object();

  // Both fields are read outside the lock; this class writes them only inside it.
  public volatile javax.inject.Provider<T> delegate;
  public volatile Object value = UNINITIALIZED;

  // Double-check is safe via volatile
  @Override
  public T get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The lock is reentrant, so the delegate may call get() again on this thread. If that
          // inner call stored a value, ours must be the same object.
          Object current = value;
          if (current != UNINITIALIZED && current != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                    + current
                    + " & "
                    + result
                    + ". This is likely due to a circular dependency.");
          }
          value = result;
          // The delegate is dropped only after the value is stored, so later callers return the
          // cached value and never reach it.
          delegate = null;
        }
      }
    }

    return (T) result;
  }
}
