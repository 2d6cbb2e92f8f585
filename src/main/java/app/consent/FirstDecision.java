/*
 * Immutable wrapper around one sheetDue flag, compared by value. equals has no identity check, but
 * the field comparison gives the same answer. hashCode is 1231 when the sheet is due and 1237
 * otherwise.
 */
package app.consent;

/** Whether to show the consent sheet on the first decision. */
public final class FirstDecision {
    public final boolean sheetDue;

    public FirstDecision(boolean sheetDue) {
        this.sheetDue = sheetDue;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof FirstDecision)) return false;
        FirstDecision other = (FirstDecision) o;
        return sheetDue == other.sheetDue;
    }

    @Override public int hashCode() {
        return Boolean.hashCode(sheetDue);
    }

    @Override public String toString() {
        return "FirstDecision(sheetDue=" + sheetDue + ")";
    }
}
