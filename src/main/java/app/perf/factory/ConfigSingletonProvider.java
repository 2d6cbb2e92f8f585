/*
 * Lazy provider that returns a Firebase Performance singleton chosen by type: 0 gives PerfConfig,
 * 1 gives RemoteConfigManager, and any other value gives SessionManager. Each result passes
 * through AppUtils.requireNonNullResult.
 */
package app.perf.factory;

import app.tasks.AppUtils;

import lazy.LazyProvider;

import app.playback2.PlaybackController;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import perfconfig.PerfConfig;

public final class ConfigSingletonProvider implements LazyProvider {
    public final int type;

    public ConfigSingletonProvider(PlaybackController playbackController, int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        // Nothing is cached here; every get asks the library's getInstance again.
        switch (this.type) {
            case 0:
                PerfConfig perfConfig = PerfConfig.getInstance();
                AppUtils.requireNonNullResult(perfConfig);
                return perfConfig;
            case 1:
                RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                AppUtils.requireNonNullResult(remoteConfigManager);
                return remoteConfigManager;
            // Covers 2 and any other value.
            default:
                SessionManager sessionManager = SessionManager.getInstance();
                AppUtils.requireNonNullResult(sessionManager);
                return sessionManager;
        }
    }
}
