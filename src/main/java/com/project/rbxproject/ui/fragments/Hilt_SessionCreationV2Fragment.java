package com.project.rbxproject.ui.fragments;

import app.analytics.AnalyticsTracker;
import app.audio3.MixPlaybackCoordinator;
import app.playback2.FragmentBase;
import app.popularity.SoundLibrary;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.ui.callbacks.SessionCreationV2FragmentComponent;

import app.session.SessionStateHolder;

import injection.FragmentComponentManager;
import injection.FragmentContextWrapper;

import component.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import timestamp.ViewModelFactories;

/**
 * Base for SessionCreationV2Fragment. It injects soundLibrary, sessionStateHolder,
 * analyticsTracker and mixPlaybackCoordinator on the first attach.
 */
public abstract class Hilt_SessionCreationV2Fragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // Marks the superclass callback as handled without calling super.onAttach(activity).
        this.called = true;
        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // Holds on the first attach or for the same activity. It fails when a kept instance is
        // attached to a different activity.
        f2_2.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // Runs first, because ensureContextWrapper builds the wrapper from super.getContext().
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive a wrapper bound to this fragment instead of the plain host
        // context.
        return onGetLayoutInflater.cloneInContext(new FragmentContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Double-checked locking on componentManagerLock. The volatile field makes the
            // unlocked read above valid.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        // Keeps the superclass factory and wraps it with this fragment.
        return ViewModelFactories.getFragmentWrappedDefaultViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Created only on the first call. Later calls keep this wrapper even if the base
            // context changes.
            this.contextWrapper = new FragmentContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = J1.n(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // Set before resolving, so a provider that throws is not retried on a later attach.
        this.injected = true;
        SessionCreationV2FragmentComponent component = (SessionCreationV2FragmentComponent) generatedComponent();
        // This cast throws unless this instance is a SessionCreationV2Fragment.
        SessionCreationV2Fragment fragment = (SessionCreationV2Fragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        // Fields are filled in this order. If a get() throws, the remaining fields stay unset.
        fragment.soundLibrary = (SoundLibrary) daoProvider.soundLibraryProvider.get();
        fragment.sessionStateHolder = (SessionStateHolder) daoProvider.sessionStateHolderProvider.get();
        fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        fragment.mixPlaybackCoordinator = (MixPlaybackCoordinator) daoProvider.mixPlaybackCoordinatorProvider.get();
    }

    @Override
    public final Context getContext() {
        // Returns null only with no base context and a false flag. Otherwise it returns the
        // wrapper made on first use.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
