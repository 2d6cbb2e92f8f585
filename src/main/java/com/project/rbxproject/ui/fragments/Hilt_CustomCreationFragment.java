/*
 * Sets up Hilt injection for CustomCreationFragment, filling four fields from the fragment
 * component's daoProvider on first attach: an AnalyticsTracker, a MixPlaybackCoordinator,
 * OnboardingPrefs and a SubscriptionRepository2. The context wrapper is built before inject runs,
 * and guards make both steps run once per instance. The context, inflater and view model factory
 * overrides all expose the Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.CustomCreationFragmentComponent;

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

import app.audio3.MixPlaybackCoordinator;

import app.home.model.OnboardingPrefs;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

public abstract class Hilt_CustomCreationFragment extends Fragment implements
		GeneratedComponentManager {
	public ContextWrapper componentContext;
	public volatile FragmentComponentManager componentManager;
	/**
	 * True when FragmentGetContextFix reports itself disabled; getContext then keeps returning the
	 * wrapper after detach.
	 */
	public boolean disableContextWrapper;
	public final Object componentManagerLock = new Object();
	/**
	 * Flipped at the start of inject, so a second onAttach, or one that fails part way, never runs
	 * the providers again.
	 */
	public boolean injected = false;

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

	/**
	 * Needs no host check: the wrapper, once built, stays, and only the Activity overload verifies
	 * that it matches.
	 */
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
	 * The unlocked null test keeps later calls off the lock; the second test inside stops two
	 * racing threads from each building a manager.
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
	 * Example: before attach, super.getContext() is null and the flag is still false, so this
	 * returns null without building a wrapper.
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
	 * Field types follow the subclass: sharedPreferencesManager takes OnboardingPrefs, and
	 * subscriptionRepository takes the provider's value as a SubscriptionRepository2.
	 */
	public final void inject() {
		if (!injected) {
			injected = true;
			CustomCreationFragmentComponent customCreationFragmentComponent = (CustomCreationFragmentComponent) generatedComponent();
			CustomCreationFragment customCreationFragment = (CustomCreationFragment) this;
			customCreationFragment.mixpanelWrapper =
					(AnalyticsTracker) ((FragmentComponentImpl) customCreationFragmentComponent).daoProvider.analyticsTrackerProvider
							.get();
			customCreationFragment.mixPlaybackCoordinator =
					(MixPlaybackCoordinator) ((FragmentComponentImpl) customCreationFragmentComponent).daoProvider.mixPlaybackCoordinatorProvider
							.get();
			customCreationFragment.sharedPreferencesManager =
					(OnboardingPrefs) ((FragmentComponentImpl) customCreationFragmentComponent).daoProvider.onboardingPrefsProvider
							.get();
			customCreationFragment.subscriptionRepository =
					(SubscriptionRepository2) ((FragmentComponentImpl) customCreationFragmentComponent).daoProvider.subscriptionRepositoryProvider
							.get();
		}
	}
}
