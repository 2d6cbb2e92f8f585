/*
 * Wires a main timer bottom sheet into Hilt: on attach it wraps the host context, builds the
 * fragment's component on demand and assigns three subclass fields from the component's providers.
 * Both onAttach overloads call ensureContextWrapper and then injectFragment, each guarded so
 * repeats in one attach do nothing. getContext and onGetLayoutInflater pass out the wrapped
 * context, and view models are created through a Hilt-wrapped factory. The component manager is
 * built lazily under a lock and then reused.
 */
package com.project.rbxproject.BottomSheetDialogFragments;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.sheets.MainTimerComponent;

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
 * Only MainTimerBottomSheetDialogFragment can extend this, since injectFragment casts this to that
 * type; any other subclass fails with ClassCastException.
 */
public abstract class Hilt_MainTimerBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Context wrapper tied to this fragment, set on first attach or first getContext and kept.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so the unlocked read in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Stays true after the first injection, so a later reattach does not refresh the fields.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A stored wrapper must already resolve to this activity, otherwise the state check throws
        // before any rewiring.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Follows ensureContextWrapper so the component is created with the wrapper in place.
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Identical steps to the Activity overload; the guards make the second run a no-op.
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone's context points at this fragment, so inflated views resolve its component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // Classic double-checked lock: only the first creator builds a manager, later callers
        // return straight away.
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
        // Wraps the default factory; view models Hilt does not handle still come from it.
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
            // super.getContext supplies the raw host context without re-entering the overridden
            // getContext.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Set with the wrapper and never changed, so getContext returns null before that
            // unless a host context exists.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            MainTimerBottomSheetDialogFragment mainTimerBottomSheetDialogFragment = (MainTimerBottomSheetDialogFragment) this;
            // Cast to the concrete component so its daoProvider field can be read.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((MainTimerComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            // timerHelper receives the analytics tracker.
            mainTimerBottomSheetDialogFragment.timerHelper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            mainTimerBottomSheetDialogFragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            // soundController receives the object from subscriptionRepositoryProvider, cast to
            // SubscriptionRepository2.
            mainTimerBottomSheetDialogFragment.soundController = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
        }
    }
}
