package app.consent;

/** The developer row shown on debug builds; it has no action. */
public final class DebugRow implements TrackingRow {
    public static final DebugRow INSTANCE = new DebugRow();

    @Override
    public ConsentSurface getRowKind() {
        return ConsentSurface.DEBUG_DEVELOPER_ROW;
    }

    @Override
    public ConsentTextId getRowAction() {
        // No action for this row, so callers must handle null.
        return null;
    }

    @Override public boolean equals(Object o) { return o instanceof DebugRow; }
    /**
     * A constant hash is consistent with equals, which treats every DebugRow as equal.
     */
    @Override public int hashCode() { return 97432704; }
    @Override public String toString() { return "DebugRow"; }
}
