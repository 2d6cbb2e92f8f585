package app.repository;

/**
 * One shared StoreBase instance, built when the class is loaded.
 */
public final class ReceiptStore extends StoreBase {
  public static final ReceiptStore INSTANCE = new ReceiptStore();
}
