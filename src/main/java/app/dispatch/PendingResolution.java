/*
 * Resolution source standing for a result that is not ready yet; any call to resolve() fails with
 * IllegalStateException.
 */
package app.dispatch;

import app.naming.ResolvedValue;
import app.rpc.ResolutionSource;

public final class PendingResolution extends ResolutionSource {
  @Override
  public ResolvedValue resolve() {
    throw new IllegalStateException("Resolution is pending");
  }
}
