package com.project.rbxproject.Onboarding;

import managers.FragmentComponentManager;
import managers.FragmentContextWrapper;

import components.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import onboarding2.LayerSound;

import app.playback2.FragmentBase;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

import timestamp.ViewModelFactories;

public abstract class Hilt_SomethingElseFragment extends FragmentBase implements GeneratedComponentManager {
    public volatile FragmentComponentManager component;
    public final Object componentLock = new Object();
    public boolean contextFixNeeded;
    public boolean injected = false;
    public FragmentContextWrapper componentManager;

    @Override
    public final void onAttach(Activity activity) {
        this.calledSuper = true;
        // Passes only when no wrapper exists yet or the wrapper's activity is the one now
        // attaching.
        f2_2.c(this.componentManager == null || FragmentComponentManager.findActivity(this.componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        // super.onAttach runs first so super.getContext() is set when the wrapper is built from
        // it.
        super.onAttach(context);
        ensureComponentManager();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflaterOnGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated here see the fragment's wrapped context.
        return layoutInflaterOnGetLayoutInflater.cloneInContext(new FragmentContextWrapper(layoutInflaterOnGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            // The volatile field plus the lock give exactly one manager per instance, seen fully
            // built by every thread.
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureComponentManager() {
        // Built once from the first attached context; contextFixNeeded is fixed at that moment and
        // never recomputed.
        if (this.componentManager == null) {
            this.componentManager = new FragmentContextWrapper(super.getContext(), this);
            this.contextFixNeeded = J1.n(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Null after detach unless contextFixNeeded was set; then the existing wrapper is still
        // returned.
        if (super.getContext() == null && !this.contextFixNeeded) {
            return null;
        }
        ensureComponentManager();
        return this.componentManager;
    }

    // Field injection runs only once per instance.
    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // Set before the lookups, so a failing cast or provider is not retried on a later attach.
        this.injected = true;
        LayerSound layerSound = (LayerSound) generatedComponent();
        SomethingElseFragment somethingElseFragment = (SomethingElseFragment) this;
        somethingElseFragment.mixpanelWrapper = (AnalyticsTracker) ((FragmentComponentImpl) layerSound).daoProvider.trackerProvider.get();
    }
}
