/*
 * Wires SessionCreationV2Fragment into Hilt. The first attach creates the context wrapper and then
 * fills five fields from the fragment component's DaoProvider: a SoundLibrary, a
 * SessionStateHolder, an analytics tracker, a session DAO and a MixPlaybackCoordinator. Four of
 * these come from provider objects and one from a static DaoProvider helper that is given the
 * provider holder. The component manager is created once on demand, and the guards on the wrapper
 * and the injected flag turn later attaches into no-ops apart from the activity check.
 */
package com.project.rbxproject.ui.fragments;

import app.analytics.AnalyticsTracker;
import app.audio3.MixPlaybackCoordinator;
import androidx.fragment.app.Fragment;
import app.popularity.SoundLibrary;
import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;
import app.ui.callbacks.SessionCreationV2FragmentComponent;

import app.session.SessionStateHolder;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SessionCreationV2Fragment extends Fragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public boolean contextCheckedFlag;
    /**
     * Written once under componentManagerLock and read without it afterwards, which is why it is
     * volatile.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        // The base fragment's onAttach marks the callback as handled.
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // The comparison only runs when a wrapper exists, so a fragment retained across activities
        // trips it on its next attach.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The new wrapper is built around the inflater's context rather than the cached
        // contextWrapper, so each call gets a fresh wrapper.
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
        // Hilt's factory is layered over the one the base Fragment supplies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextCheckedFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void injectFragment() {
        if (this.injected) {
            return;
        }
        // The flag is set before resolving, so a throwing provider is not retried on a later
        // attach.
        this.injected = true;
        SessionCreationV2FragmentComponent component = (SessionCreationV2FragmentComponent) generatedComponent();
        SessionCreationV2Fragment fragment = (SessionCreationV2Fragment) this;
        DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
        fragment.resourceManager = (SoundLibrary) daoProvider.soundLibraryProvider.get();
        fragment.sessionStateHolder = (SessionStateHolder) daoProvider.sessionStateHolderProvider.get();
        fragment.mixpanelWrapper = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
        // Unlike the other fields, this value comes from a static method on DaoProvider rather
        // than from one of its Provider fields.
        fragment.sessionCustomDao = DaoProvider.sessionCustomDao(daoProvider);
        fragment.mixPlaybackCoordinator = (MixPlaybackCoordinator) daoProvider.mixPlaybackCoordinatorProvider.get();
    }

    @Override
    public final Context getContext() {
        // Null here means the fragment is detached and contextCheckedFlag is false; any other case
        // returns the wrapper.
        if (super.getContext() == null && !this.contextCheckedFlag) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }
}
