/*
 * Readies ExperienceWithBinauralBeatsFragment for Hilt injection. Attaching builds a single
 * ContextWrapper around the raw context and then pulls an AnalyticsTracker, OnboardingPrefs and
 * LazyServices from the DaoProvider of the fragment component into the subclass. The component
 * comes from one FragmentComponentManager created lazily under componentManagerLock. The
 * overridden getContext(), onGetLayoutInflater() and ViewModel factory route through that wrapper
 * or component.
 */
package com.project.rbxproject.Onboarding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import onboarding2.ExperienceComponent;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.copy.LazyServices;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

public abstract class Hilt_ExperienceWithBinauralBeatsFragment extends Fragment implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;
    public boolean hasBaseContext;

    /**
     * Volatile so that a thread seeing it non-null outside the lock also sees a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // A first attach has no wrapper and passes; a later one must supply the very Activity that
        // FragmentComponentManager.findActivity finds behind the existing wrapper, or checkState
        // throws.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Both steps are guarded, so if the Activity overload has already run them for this
        // attach, calling them again changes nothing.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps a fresh context on each call, built from the inflater's context and this fragment,
        // and does not touch contextWrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the inherited default factory to DefaultViewModelFactories.getFragmentFactory as
        // the fallback it wraps.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Null only when super.getContext() is null and no base context was recorded. If hasBaseContext is
        // true, a wrapper already built is still returned after super.getContext() turns null.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            // Read once with the wrapper and never updated afterwards; getContext() uses it to
            // choose between returning null and returning the existing wrapper.
            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            ExperienceComponent component = (ExperienceComponent) this.generatedComponent();
            // This cast and the FragmentComponentImpl cast below throw ClassCastException unless
            // the subclass and the component are those exact types.
            ExperienceWithBinauralBeatsFragment fragment = (ExperienceWithBinauralBeatsFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            fragment.preferenceStore = (LazyServices) daoProvider.lazyServicesProvider.get();
        }
    }
}
