/*
 * Wraps an HTTP status code as a DataStoreFiles value whose equality, hash and text depend only on
 * that code.
 */
package app.repository;

import app.metrics.FrameUtils;
import app.repository.DataStoreFiles;

public final class HttpError extends DataStoreFiles {
  public final int statusCode;

  public HttpError(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Equal only to another HttpError with the same code. HttpError(404) equals HttpError(404) but
   * not HttpError(500), and not HttpStatus(404), which fails the instanceof test.
   */
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof HttpError)) {
      return false;
    } else {
      other = (HttpError)other;
      return this.statusCode == ((HttpError)other).statusCode;
    }
  }

  /**
   * Hashes the code alone, so equal errors always land in the same hash bucket.
   */
  public final int hashCode() {
    return Integer.hashCode(this.statusCode);
  }

  public final String toString() {
    StringBuilder builder = new StringBuilder("HttpError(statusCode=");
    return FrameUtils.appendIntAndString(this.statusCode, ")", builder);
  }
}
