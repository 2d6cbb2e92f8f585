package com.project.rbxproject.ui.fragments;

import app.ui.callbacks.CategoriesFragmentComponent;

import injection.FragmentComponentManager;
import injection.FragmentContextWrapper;

import contracts.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import app.playback2.FragmentBase;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

/**
 * Base for CategoriesFragment. Its one field, mixpanelWrapper, is filled by inject() on attach.
 */
public abstract class Hilt_CategoriesFragment extends FragmentBase implements GeneratedComponentManager {
    public FragmentContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // mark the base fragment's onAttach as called
        called = true;
    	FragmentContextWrapper contextWrapper = this.componentContext;
        // Fails when a fragment kept from an earlier attach is attached to a different activity. A
        // first attach, with no wrapper yet, always passes.
        f2_2.c(
        		contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return superLayoutInflater.cloneInContext(new FragmentContextWrapper(superLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        return timestamp.ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Runs only while componentContext is null. The wrapper and disableContextWrapper are
     * therefore fixed by the first attach, and later host contexts are ignored.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = new FragmentContextWrapper(super.getContext(), this);
            disableContextWrapper = J1.n(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Not attached and no retained wrapper allowed, so callers must handle null here.
        if (super.getContext() == null && !disableContextWrapper) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void inject() {
        if (!injected) {
            // Guarded so that calls from both onAttach overloads inject only once.
            injected = true;
            ((CategoriesFragment) this).mixpanelWrapper = (AnalyticsTracker) ((FragmentComponentImpl) ((CategoriesFragmentComponent) generatedComponent())).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
