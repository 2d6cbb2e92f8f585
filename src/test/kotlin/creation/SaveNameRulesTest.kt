package creation

import android.app.Application
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The save sheet's title rules: an empty or taken title is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveNameRulesTest {
    @Test
    fun emptyAndTakenTitlesAreRefusedAndANewOneIsAccepted() {
        val sheet = SaveItemBottomSheet()
        assertFalse(sheet.validateTitle("", arrayListOf("Rain"), ""))
        // Case and surrounding spaces do not make a taken title new.
        assertFalse(sheet.validateTitle("rain", arrayListOf(" Rain "), ""))
        assertTrue(sheet.validateTitle("Sea", arrayListOf("Rain"), ""))
        assertTrue(sheet.validateTitle("Sea", arrayListOf(), ""))
    }
}
