/*
 * Base for the music Service: it lazily builds a dependency-injection component and fills the
 * service's fields from it once, before Android's onCreate runs. generatedComponent creates the
 * ServiceComponentManager on first use under double-checked locking. onCreate then reads providers
 * from that component and assigns six fields on the concrete MusicService.
 */
package app.audio3;

import android.app.Service;

import app.analytics.AnalyticsTracker;
import app.home.model.OnboardingPrefs;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import app.premium.DaoProvider;
import app.premium.ServiceComponentImpl;
import app.repository.SubscriptionRepository2;
import app.session.SessionStateHolder;
import com.project.rbxproject.audio.MusicService;

public abstract class BaseMusicService extends Service implements GeneratedComponentManager {
    /**
     * Being volatile lets the unlocked null check in generatedComponent see a fully built manager
     * that another thread published.
     */
    public volatile ServiceComponentManager injector;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The check runs once without the lock and again inside it, so two threads racing here
        // still create only one manager.
        if (this.injector == null) {
            synchronized (this.lock) {
                if (this.injector == null) {
                    this.injector = new ServiceComponentManager(this);
                }
            }
        }
        return this.injector.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag keeps a second onCreate call on the same instance from injecting again.
        if (!this.injected) {
            this.injected = true;
            ServiceComponentImpl serviceComponentImpl = (ServiceComponentImpl) ((MusicService_GeneratedInjector) generatedComponent());
            // Requires the running instance to be a MusicService; any other subclass fails here
            // with ClassCastException.
            MusicService musicService = (MusicService) this;
            DaoProvider daoProvider = serviceComponentImpl.daoProvider;
            musicService.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            musicService.ambientSoundsManager = (AmbientSoundsManager) daoProvider.ambientSoundsManagerProvider.get();
            musicService.mediaSessionController = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            musicService.audioEngine = (SessionStateHolder) daoProvider.sessionStateHolderProvider.get();
            musicService.mediaStateHelper = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
            musicService.mixPlaybackCoordinator = (MixPlaybackCoordinator) daoProvider.mixPlaybackCoordinatorProvider.get();
        }
        // The fields are assigned before super.onCreate is called.
        super.onCreate();
    }
}
