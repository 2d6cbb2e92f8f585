/*
 * Checks with Robolectric that injected objects are shared instances. TestApp owns the component,
 * which the tests cast to DaoProvider. Each assertion compares a provider's get() with the field
 * an activity or fragment received, by reference. TestApp and TestActivity implement
 * GeneratedComponentManager so that Hilt's component managers can reach the application and
 * activity components.
 */
package B

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.premium.DaoProvider
import com.project.rbxproject.Onboarding.GetStartedFragment
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import di.ApplicationComponentHolder
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class TestApp : Application(), GeneratedComponentManager<Any> {
    /**
     * The holder is built with this application instance, so every generatedComponent() call in a
     * test goes through this one holder.
     */
    val holder = ApplicationComponentHolder(this)
    override fun generatedComponent(): Any = holder.generatedComponent()
}

class TestActivity : FragmentActivity(), GeneratedComponentManager<Any> {
    /**
     * The lazy delegate builds the manager on the first component request, after the activity
     * object exists.
     */
    private val manager by lazy { ActivityComponentManager(this) }
    override fun generatedComponent(): Any = manager.generatedComponent()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DiWiringTest {
    @Test
    fun splashScreenGetsTheSingletonPrefs() {
        // Only create() runs on WelcomeActivity, so both checked fields must already be set when
        // onCreate returns.
        val activity = Robolectric.buildActivity(com.project.rbxproject.WelcomeActivity::class.java).create().get()
        val dao = (activity.application as TestApp).generatedComponent() as DaoProvider
        // assertSame compares references: a second OnboardingPrefs instance with equal contents
        // would fail here.
        assertSame(dao.onboardingPrefsProvider.get(), activity.sharedPreferencesManager)
        assertSame(dao.adTrackingManagerProvider.get(), activity.stateHolder)
    }

    @Test
    fun fragmentsGetTheSingletonObjects() {
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below can commit.
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val getStarted = GetStartedFragment()
        val home = MixLimitBottomSheetDialog()
        // commitNow adds both fragments synchronously, so they are attached before the assertions
        // run.
        activity.supportFragmentManager.beginTransaction().add(getStarted, "a").add(home, "b").commitNow()
        val dao = (activity.application as TestApp).generatedComponent() as DaoProvider
        assertNotNull(getStarted.sharedPreferencesManager)
        assertSame(dao.onboardingPrefsProvider.get(), getStarted.sharedPreferencesManager)
        // Two different fragment classes must receive the very same AnalyticsTracker instance.
        assertSame(getStarted.mixpanelWrapper, home.mixpanelWrapper)
        assertSame(dao.subscriptionRepositoryProvider.get(), home.paywallRouter)
        // With the fragment as owner, the view model is created in, or returned from, that
        // fragment's store.
        val vm = ViewModelProvider(getStarted)[app.viewmodel.BelreniaViewModel::class.java]
        assertNotNull(vm)
        assertNotNull(home.upgradeCopyEntryTerms)
    }
}
