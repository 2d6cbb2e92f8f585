/*
 * Injects the play page bottom sheet through Hilt: on attach it wraps the host context, builds the
 * fragment's component on demand and fills seven subclass fields, six from daoProvider and one
 * from the fragment component itself. Both onAttach overloads run ensureContextWrapper and then
 * injectFragment, each guarded so repeated calls change nothing. getContext and
 * onGetLayoutInflater give out the wrapped context, and view models go through a Hilt-wrapped
 * factory. The component manager is created once under a lock and shared. Unlike its siblings,
 * onAttach(Context) is not final.
 */
package com.project.rbxproject.BottomSheetDialogFragments;

import app.nordeza.ui.NordezaCardBinder;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.sheets.PlayPageComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.audio3.MixPlaybackCoordinator;

import app.home.model.OnboardingPrefs;

import app.analytics.AnalyticsTracker;

import app.popularity.SoundLibrary;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * injectFragment casts this to PlayPageBottomSheetDialogFragment, so no other subclass attaches
 * without a ClassCastException.
 */
public abstract class Hilt_PlayPageBottomSheetDialogFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {
    /**
     * Fragment-bound wrapper of the host context, created once and then reused.
     */
    public ContextWrapper componentContext;
    public boolean contextFixDisabled;
    /**
     * Volatile so the lock-free path in generatedComponent never sees a half-built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Once true, injectFragment does nothing, so reattaching keeps all seven fields as first set.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Stops a repeat attach to an activity other than the one the stored wrapper resolves to.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Needs the wrapper from the previous line before the component is built.
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override

    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone's context is tied to this fragment, so views inflated through it resolve its
        // component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override

    public final Object generatedComponent() {
        // The lock is taken only while no manager exists; the inner check keeps racing threads to
        // one manager.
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
        // Hilt's factory wraps the default, which still serves other view models.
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
            // super.getContext is the raw host context; calling the overridden getContext here
            // would loop back.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Fixed when the wrapper is created and not updated after.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            PlayPageBottomSheetDialogFragment playPageBottomSheetDialogFragment = (PlayPageBottomSheetDialogFragment) this;
            // Cast to the concrete component for access to daoProvider and its own providers.
            FragmentComponentImpl fragmentComponentImpl = (FragmentComponentImpl) ((PlayPageComponent) generatedComponent());
            DaoProvider daoProvider = fragmentComponentImpl.daoProvider;
            playPageBottomSheetDialogFragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            playPageBottomSheetDialogFragment.sharedPreferencesManager = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            // The subscriptionRepository field takes the value cast to SubscriptionRepository2.
            playPageBottomSheetDialogFragment.subscriptionRepository = (SubscriptionRepository2) daoProvider.subscriptionRepositoryProvider.get();
            playPageBottomSheetDialogFragment.resourceManager = (SoundLibrary) daoProvider.soundLibraryProvider.get();
            playPageBottomSheetDialogFragment.mixPlaybackCoordinator = (MixPlaybackCoordinator) daoProvider.mixPlaybackCoordinatorProvider.get();
            playPageBottomSheetDialogFragment.viewAdapterUtility = (NordezaCardBinder) daoProvider.nordezaCardBinderProvider.get();
            // Taken from the fragment component's own provider rather than daoProvider, with no
            // cast.
            playPageBottomSheetDialogFragment.upgradeCopyEntryTerms = fragmentComponentImpl.upgradeCopyEntryTermsProvider.get();
        }
    }
}
