/*
 * Sets up Hilt injection for BelreniaFragment. On attach it wraps the host context, builds the
 * fragment component on first use, and copies three bindings from that component's daoProvider
 * into the subclass's fields. Both onAttach overloads run initializeComponentContext and then
 * inject, in that order. The null check on componentContext and the injected flag turn any repeat
 * into a no-op. getContext, onGetLayoutInflater and getDefaultViewModelProviderFactory hand out
 * the Hilt wrapper or a Hilt factory instead of the plain ones, so code working from them reaches
 * the same component.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import callbacks.BelreniaFragmentComponent;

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

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

import app.belrenia.BelreniaCatalog;

/**
 * Base for BelreniaFragment only. inject() casts this to BelreniaFragment, so any other
 * subclass fails with a ClassCastException on its first attach.
 */
public abstract class Hilt_BelreniaFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Created once and kept for the fragment's life; onAttach(Activity) compares the activity it
     * wraps with each new host, to reject a second, different activity.
     */
    public ContextWrapper componentContext;
    /**
     * volatile so the unlocked read in generatedComponent sees either null or a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * False until initializeComponentContext runs, so before the first attach getContext returns
     * null whenever the base context is null.
     */
    public boolean disableContextWrapper;
    public final Object componentManagerLock = new Object();
    /**
     * Set before any field is filled, so if a provider throws, inject is never retried for this
     * instance.
     */
    public boolean injected = false;

    /**
     * On a second attach componentContext is already set, so the check passes only when the
     * wrapper belongs to this same activity; a different activity makes the check throw.
     */
    @Override
    public final void onAttach(Activity activity) {
        // mark the base fragment's onAttach as called
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        Preconditions.checkState(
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
        return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    /**
     * Double-checked locking on componentManagerLock creates the manager at most once, even if two
     * threads ask at the same time.
     */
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
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * With disableContextWrapper false this returns null whenever the base context is null, as
     * before attach or after detach; when it is true it keeps returning the stored wrapper.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableContextWrapper) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * The component must be a FragmentComponentImpl, since each binding is read from its
     * daoProvider; mixpanelWrapper receives the AnalyticsTracker.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            BelreniaFragmentComponent belreniaFragmentComponent = (BelreniaFragmentComponent) generatedComponent();
            BelreniaFragment belreniaFragment = (BelreniaFragment) this;
            belreniaFragment.mixpanelWrapper =
                    (AnalyticsTracker) ((FragmentComponentImpl) belreniaFragmentComponent).daoProvider.analyticsTrackerProvider.get();
            belreniaFragment.subscriptionRepository =
                    (SubscriptionRepository) ((FragmentComponentImpl) belreniaFragmentComponent).daoProvider.subscriptionRepositoryProvider
                            .get();
            belreniaFragment.catalog =
                    (BelreniaCatalog) ((FragmentComponentImpl) belreniaFragmentComponent).daoProvider
                            .belreniaCatalogProvider.get();
        }
    }
}
