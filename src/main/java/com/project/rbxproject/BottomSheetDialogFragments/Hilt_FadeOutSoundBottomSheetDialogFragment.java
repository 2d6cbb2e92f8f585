/*
 * Injects a fade-out sound bottom sheet through Hilt: on attach it wraps the host context, builds
 * the fragment's component on first use and fills three subclass fields, an analytics tracker,
 * onboarding preferences and a subscription repository. Both onAttach overloads call
 * ensureContextWrapper and then injectFragment, and each step is guarded so a repeated call
 * changes nothing. getContext and onGetLayoutInflater serve the wrapped context, and view models
 * come through a Hilt-wrapped factory. The component manager is made once under a lock and shared
 * afterwards.
 */
package com.project.rbxproject.BottomSheetDialogFragments;

import app.repository.SubscriptionRepository;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.sheets.FadeOutSoundComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.home.model.OnboardingPrefs;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * injectFragment casts this to FadeOutSoundBottomSheetDialogFragment, so that is the only subclass
 * that works; any other type fails with ClassCastException on attach.
 */
public abstract class Hilt_FadeOutSoundBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Wrapper binding the host context to this fragment; assigned once in ensureContextWrapper.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile to make the double-checked creation in generatedComponent publish a complete
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * One-way flag; after the first injection, reattaching leaves all three fields as they were.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Rejects attaching again to an activity other than the one the stored wrapper already
        // resolves to.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Needs the wrapper created on the previous line before the component is built.
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Mirrors the Activity overload; whichever runs second finds both steps already done.
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with the clone see a context tied to this fragment and so reach its
        // component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // The lock is only entered while the manager is missing; the inner check prevents a second
        // manager when threads race.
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
        // Hilt's factory sits in front of the default one, which still handles ordinary view
        // models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override

    public final Context getContext() {
        // Without a host context, hand out nothing unless the context fix is disabled
        if (super.getContext() == null && !this.contextFixDisabled) {
            return null;
        }
        ensureContextWrapper();
        return this.componentContext;
    }

    public final void ensureContextWrapper() {
        if (this.componentContext == null) {
            // Goes through super.getContext because the overridden getContext would call back into
            // this method.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Only read here, so the flag is false until the wrapper exists.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            FadeOutSoundBottomSheetDialogFragment fadeOutSoundBottomSheetDialogFragment = (FadeOutSoundBottomSheetDialogFragment) this;
            // Casting to the implementation exposes daoProvider, which holds the providers read
            // below.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((FadeOutSoundComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            fadeOutSoundBottomSheetDialogFragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            // The onboarding preferences object lands in sharedPreferencesManager.
            fadeOutSoundBottomSheetDialogFragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            fadeOutSoundBottomSheetDialogFragment.subscriptionRepository = (SubscriptionRepository) daoProvider.subscriptionRepositoryProvider.get();
        }
    }
}
