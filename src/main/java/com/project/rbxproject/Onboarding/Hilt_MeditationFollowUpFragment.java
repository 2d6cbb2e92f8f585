/*
 * Gives MeditationFollowUpFragment its Hilt injection, here one AnalyticsTracker. On attach the
 * fragment makes a single ContextWrapper over its raw context. It then reads the tracker once from
 * the DaoProvider of a component obtained through a lazily built FragmentComponentManager. The
 * overridden getContext(), onGetLayoutInflater() and ViewModel factory keep callers on the wrapped
 * context and Hilt's factory.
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

import onboarding2.MeditationFollowUpComponent;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

public abstract class Hilt_MeditationFollowUpFragment extends Fragment implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;
    /**
     * Set only when the wrapper is built; getContext() checks it to decide whether a null raw
     * context means returning null.
     */
    public boolean hasBaseContext;

    public volatile FragmentComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper context = this.contextWrapper;
        boolean sameActivity = true;
        // A first attach, with no wrapper, always passes true. Later attaches must bring the
        // identical Activity object that FragmentComponentManager.findActivity returns.
        if (context != null && FragmentComponentManager.findActivity(context) != activity) {
            sameActivity = false;
        }
        // A failed check throws before initContextWrapper and injectFragment run, so nothing is
        // built for the wrong activity.
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // There is no activity check here; if the Activity overload already ran for this attach,
        // both calls return without work.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Builds a separate wrapper for each inflater, leaving contextWrapper unchanged.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The outer test avoids locking once the manager exists; the inner test under the lock
        // stops two threads from each creating one.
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
        // Null only when the raw context is null and hasBaseContext is false; otherwise the
        // wrapper is made if missing and returned.
        if (super.getContext() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // super.getContext() avoids the overridden getContext(), which would call back here
            // while the wrapper is still null.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            this.hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            // The casts below throw ClassCastException unless this is a MeditationFollowUpFragment
            // and the component is a FragmentComponentImpl.
            MeditationFollowUpComponent component = (MeditationFollowUpComponent) this.generatedComponent();
            ((MeditationFollowUpFragment) this).mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) component).daoProvider.analyticsTrackerProvider.get();
        }
    }
}
