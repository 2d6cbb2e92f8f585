/*
 * Precomputes an int table indexed by ErrorSeverity ordinal, giving INFO 1, WARNING 2, ERROR 3 and
 * CRITICAL 4, built once at class load.
 */
package app.core;

import com.project.rbxproject.util.ErrorSeverity;

public abstract class ErrorSeverityMapping {

    public static final int[] $SwitchMap$com$project$rbxproject$util$ErrorSeverity;

    // Maps each severity ordinal to its switch case index.
    static {
        // The table is sized to the enum's constant count at run time, and any constant not set
        // below keeps 0, which matches no case.
        int[] caseIndices = new int[ErrorSeverity.values().length];
        // Each NoSuchFieldError is swallowed, so a constant absent at run time leaves its slot at
        // 0 instead of failing class initialization.
        try {
            caseIndices[ErrorSeverity.INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndices[ErrorSeverity.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndices[ErrorSeverity.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndices[ErrorSeverity.CRITICAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$project$rbxproject$util$ErrorSeverity = caseIndices;
    }
}
