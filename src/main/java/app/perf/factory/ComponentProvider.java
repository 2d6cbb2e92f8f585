/*
 * Lazy provider that returns one field of a PlaybackController, chosen by the type fixed at
 * construction: 0 gives primary, 1 gives secondary, 2 gives sessionTransport, and any other value
 * gives sessionTracker. Each result passes through AppUtils.requireNonNullResult before it is
 * returned.
 */
package app.perf.factory;

import app.tasks.AppUtils;

import lazy.LazyProvider;

import timestamp.FirebaseAppHandle;

import dependency.SecondaryDependency;

import token.TokenResult;

import app.playback2.PlaybackController;

public final class ComponentProvider implements LazyProvider {
    public final PlaybackController component;
    public final int type;

    public ComponentProvider(PlaybackController playbackController, int type) {
        this.type = type;
        this.component = playbackController;
    }

    @Override
    public final Object get() {
        // Fields are read on each call, not captured in the constructor, so later changes to the
        // controller's fields are seen.
        switch (this.type) {
            case 0:
                FirebaseAppHandle firebaseAppHandle = (FirebaseAppHandle) this.component.primary;
                AppUtils.requireNonNullResult(firebaseAppHandle);
                return firebaseAppHandle;
            case 1:
                SecondaryDependency secondary = (SecondaryDependency) this.component.secondary;
                AppUtils.requireNonNullResult(secondary);
                return secondary;
            case 2:
                TokenResult sessionTransport = (TokenResult) this.component.sessionTransport;
                AppUtils.requireNonNullResult(sessionTransport);
                return sessionTransport;
            // Covers 3 and also every unexpected value, including negatives.
            default:
                TokenResult sessionTracker = (TokenResult) this.component.sessionTracker;
                AppUtils.requireNonNullResult(sessionTracker);
                return sessionTracker;
        }
    }
}
