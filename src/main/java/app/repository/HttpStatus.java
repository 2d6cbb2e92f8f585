/*
 * Carries an HTTP status code as a BridgeFailure. Equality, hash and text rest on the code alone.
 */
package app.repository;

import app.metrics.FrameUtils;
import app.repository.BridgeFailure;

public final class HttpStatus extends BridgeFailure {
  public final int statusCode;

  public HttpStatus(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Equal only to another HttpStatus holding the same code. HttpStatus(503) matches
   * HttpStatus(503) but not HttpStatus(502), and never an HttpError with 503.
   */
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof HttpStatus)) {
      return false;
    } else {
      other = (HttpStatus)other;
      return this.statusCode == ((HttpStatus)other).statusCode;
    }
  }

  /**
   * Matches equals: same code, same hash, from Integer.hashCode.
   */
  public final int hashCode() {
    return Integer.hashCode(this.statusCode);
  }

  public final String toString() {
    StringBuilder builder = new StringBuilder("HttpStatus(statusCode=");
    return FrameUtils.appendIntAndString(this.statusCode, ")", builder);
  }
}
