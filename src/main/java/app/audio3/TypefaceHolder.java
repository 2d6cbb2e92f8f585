/*
 * Exposes one shared SharedHelpers instance through INSTANCE and adds no members of its own.
 */
package app.audio3;

import app.util2.SharedHelpers;

public final class TypefaceHolder extends SharedHelpers {
    public static final TypefaceHolder INSTANCE = new TypefaceHolder();
}
