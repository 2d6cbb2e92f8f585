/*
 * Builds a SelectedPlanPurchaseBar by hand and gives it a button and a footer carrying the ids
 * continueButton and footerView. It then checks how setPlans and selectedPlan rewrite their texts
 * from three PurchaseBarWording values. The plain Application in Config keeps the app's own
 * application class from starting.
 */
package premium

import android.app.Application
import android.view.ContextThemeWrapper
import android.widget.TextView
import app.analytics.PlanPeriod
import app.premium.PurchaseBarWording
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import com.project.rbxproject.premium.SelectedPlanPurchaseBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The paywall's purchase bar: the selected plan decides the button text and the billing line. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanWordingTest {
    /**
     * MaterialButton requires a MaterialComponents theme, so the views are built in this wrapper.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_DayNight,
    )
    /**
     * Each wording holds the button text first and the billing line second, as the assertions
     * show.
     */
    private val monthly = PurchaseBarWording("Subscribe monthly", "\$4.99 a month, cancel anytime")
    private val yearly = PurchaseBarWording("Start 7-day free trial", "Free for 7 days, then \$29.99 a year")
    private val lifetime = PurchaseBarWording("Buy once", "\$79.99 once, no subscription")

    /**
     * With withViews false the views are made but never added, so the bar cannot find them by id
     * and the returned button keeps its empty text.
     */
    private fun bar(withViews: Boolean = true): Triple<SelectedPlanPurchaseBar, MaterialButton, TextView> {
        val bar = SelectedPlanPurchaseBar(context)
        val button = MaterialButton(context).apply { id = R.id.continueButton }
        val footer = TextView(context).apply { id = R.id.footerView }
        if (withViews) {
            bar.addView(button)
            bar.addView(footer)
        }
        return Triple(bar, button, footer)
    }

    @Test
    fun theYearlyPlanIsShownFirstAndEachSelectionRewritesBothTexts() {
        val (bar, button, footer) = bar()
        // setPlans alone already shows the yearly wording.
        bar.setPlans(monthly, yearly, lifetime)
        assertEquals("Start 7-day free trial", button.text.toString())
        assertEquals("Free for 7 days, then \$29.99 a year", footer.text.toString())
        bar.selectedPlan = PlanPeriod.MONTHLY
        assertEquals("Subscribe monthly", button.text.toString())
        assertEquals("\$4.99 a month, cancel anytime", footer.text.toString())
        bar.selectedPlan = PlanPeriod.LIFETIME
        assertEquals("Buy once", button.text.toString())
        assertEquals("\$79.99 once, no subscription", footer.text.toString())
    }

    @Test
    fun aPlanWithoutWordingLeavesTheLastTextsInPlace() {
        val (bar, button, footer) = bar()
        bar.setPlans(monthly, yearly, null)
        // Lifetime has no wording, so both views keep the yearly texts.
        bar.selectedPlan = PlanPeriod.LIFETIME
        assertEquals("Start 7-day free trial", button.text.toString())
        assertEquals("Free for 7 days, then \$29.99 a year", footer.text.toString())
    }

    @Test
    fun aLayoutWithoutTheViewsIsSkipped() {
        val (bar, button, _) = bar(withViews = false)
        bar.setPlans(monthly, yearly, lifetime)
        bar.selectedPlan = PlanPeriod.MONTHLY
        // Passing means the bar wrote nothing and did not throw.
        assertEquals("", button.text.toString())
    }
}
