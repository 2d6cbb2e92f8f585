package library

import app.core.SessionTypeLabels
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which library categories are solfeggio frequencies (formatted "528 Hz" title, pure-tone row, swipeable tabs). */
class SolfeggioCategoryTest {
    @Test
    fun onlyAllDigitCategoriesAreFrequencies() {
        assertTrue(SessionTypeLabels.isNumeric("528"))
        assertTrue(SessionTypeLabels.isNumeric(" 174 "))
        assertFalse(SessionTypeLabels.isNumeric("Sleep"))
        assertFalse(SessionTypeLabels.isNumeric("5 28"))
        assertFalse(SessionTypeLabels.isNumeric(""))
    }
}
