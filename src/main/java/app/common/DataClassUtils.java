package app.common;

/** The steps a data class uses for its hash code and its string form. */
public final class DataClassUtils {
    private DataClassUtils() {}

    /** Adds the hash of {@code value} to {@code hash} and multiplies by {@code multiplier}. */
    public static int hashStep(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    /** Appends the last field's value and the closing text, and returns the string. */
    public static String appendAndClose(StringBuilder sb, long value, String close) {
        return sb.append(value).append(close).toString();
    }
}
