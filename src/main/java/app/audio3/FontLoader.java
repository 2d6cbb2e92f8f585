/*
 * Three separate zero-argument Lambda instances that carry no state and differ only by identity.
 */
package app.audio3;

import kotlin.jvm.internal.Lambda;

public final class FontLoader extends Lambda {
    public static final FontLoader INSTANCE_C = new FontLoader();
    public static final FontLoader INSTANCE_D = new FontLoader();
    public static final FontLoader INSTANCE_E = new FontLoader();

    public FontLoader() {
        super(0);
    }
}
