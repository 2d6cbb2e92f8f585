/*
 * Holds one process-wide AtomicReference that starts out holding null.
 */
package app.home.model;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder {

    public static final AtomicReference INSTANCE_REF = new AtomicReference(null);
}
