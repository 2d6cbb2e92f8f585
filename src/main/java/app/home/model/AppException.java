/*
 * Checked base exception whose three constructors pass the message and cause straight to
 * Exception.
 */
package app.home.model;

public abstract class AppException extends Exception {
    public AppException(String str) {
        super(str);
    }

    public AppException(String str, Throwable th) {
        super(str, th);
    }

    public AppException(Throwable th) {
        super(th);
    }
}
