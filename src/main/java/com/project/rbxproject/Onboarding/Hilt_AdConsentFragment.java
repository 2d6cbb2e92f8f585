/*
 * Prepares AdConsentFragment, a bottom-sheet dialog, for Hilt injection. Each onAttach first
 * checks that a repeat attach comes from the same activity. It then builds one ContextWrapper
 * around the base context and fills three subclass fields from the DaoProvider in the fragment
 * component. generatedComponent() creates a single FragmentComponentManager on first use, and
 * getContext(), onGetLayoutInflater() and the ViewModel factory all hand out versions tied to this
 * fragment.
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.consent.AdTrackingManager;
import app.consent.AppsFlyerResultTracker;

import app.analytics.AnalyticsTracker;

import onboarding2.AdConsentComponent;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

public abstract class Hilt_AdConsentFragment extends BottomSheetDialogFragment implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;
    public boolean hasBaseContext;

    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Set to true before the component is read, so a second onAttach, or both overloads running
     * for one attach, injects only once.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // Identity check: this is false only when a wrapper already exists and FragmentComponentManager.findActivity of it is a
        // different object than activity. A first attach always passes true.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Runs after the check because the check needs the wrapper left by an earlier attach; an
        // existing wrapper is kept, not rebuilt.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps a new ContextWrapper around the inflater's own context rather than
        // reusing contextWrapper, so views inflated by this sheet get a context tied to this
        // fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second null test inside the lock stops two threads from each creating one.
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
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // Uses super.getContext() because the overridden getContext() calls back into this
            // method while contextWrapper is still null and would recurse without end.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            AdConsentComponent component = (AdConsentComponent) this.generatedComponent();
            AdConsentFragment fragment = (AdConsentFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            // The casts above throw ClassCastException unless this is an AdConsentFragment and the
            // component is a FragmentComponentImpl; each field takes whatever its provider's get()
            // returns.
            fragment.adTrackingManager = (AdTrackingManager) daoProvider.adTrackingManagerProvider.get();
            fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.adTrackingAnalytics = (AppsFlyerResultTracker) daoProvider.appsFlyerResultTrackerProvider.get();
        }
    }
}
