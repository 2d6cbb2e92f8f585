/*
 * Null-tolerant price helpers; each returns null when any input is null or not positive.
 */
package app.home.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class PriceMath {
    public static final BigDecimal MICROS_PER_UNIT = new BigDecimal(1000000);

    static {
        new BigDecimal(12);
    }

    public static final BigDecimal WEEKS_PER_YEAR = new BigDecimal(52);
    public static final BigDecimal PERCENT_SCALE = new BigDecimal(100);

    public static Long yearsToMonths(Long l) {
        if (l == null || l.longValue() <= 0) {
            return null;
        }
        // For example, 2 years gives 24 months.
        return Long.valueOf(l.longValue() * 12);
    }

    public static BigDecimal weeklyFromMicros(Long l, int i) {
        if (l == null || l.longValue() <= 0) {
            return null;
        }
        // Micros are first turned into whole units, then the yearly amount is split over 52 weeks
        // and rounded half-up to i decimals. For example, 52,000,000 micros with i=2 gives 1.00.
        return new BigDecimal(l.longValue()).divide(MICROS_PER_UNIT).divide(WEEKS_PER_YEAR, i, RoundingMode.HALF_UP);
    }

    public static Integer discountPercent(Long l, Long l2) {
        if (l == null || l.longValue() <= 0 || l2 == null || l2.longValue() <= 0) {
            return null;
        }
        BigDecimal bigDecimalValueOf = BigDecimal.valueOf(l.longValue());
        // The discount is (l - l2) / l at four decimals, times 100, rounded to a whole number:
        // l=100 and l2=75 give 0.2500, then 25. When l2 is not below l the result is not positive
        // and becomes null.
        BigDecimal scale = bigDecimalValueOf.subtract(BigDecimal.valueOf(l2.longValue())).divide(bigDecimalValueOf, 4, RoundingMode.HALF_UP).multiply(PERCENT_SCALE).setScale(0, RoundingMode.HALF_UP);
        if (scale.signum() <= 0) {
            return null;
        }
        return Integer.valueOf(scale.intValue());
    }
}
