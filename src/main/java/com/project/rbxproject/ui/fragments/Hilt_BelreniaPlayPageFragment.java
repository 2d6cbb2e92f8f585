/*
 * Sets up Hilt injection for BelreniaPlayPageFragment, filling its subscriptionRepository and
 * reviewPromptManager from the fragment component's daoProvider on the first attach. On each
 * attach path the context is wrapped first and injection runs second, and each step runs only once
 * per instance. The overridden context, inflater and view model factory accessors all route
 * through the same Hilt wrapper and component.
 */
package com.project.rbxproject.ui.fragments;

import app.repository.SubscriptionRepository;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.ui.callbacks.BelreniaPlayPageFragmentComponent;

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

import app.analytics.ReviewPromptManager;

import app.premium.FragmentComponentImpl;

import app.repository.SubscriptionRepository2;

/**
 * Only BelreniaPlayPageFragment may extend this, because inject() casts this to it.
 */
public abstract class Hilt_BelreniaPlayPageFragment extends Fragment implements
		GeneratedComponentManager {
	/**
	 * Wraps the first host context seen; it is never replaced, even after detach.
	 */
	public ContextWrapper componentContext;
	public volatile FragmentComponentManager componentManager;
	/**
	 * Copied from FragmentGetContextFix when the wrapper is built, and read by getContext to
	 * decide whether a null base context hides the wrapper.
	 */
	public boolean disableContextWrapper;
	public final Object componentManagerLock = new Object();
	/**
	 * Guards inject; it is not reset on detach, so a later reattach keeps the instances set the
	 * first time.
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
	 * Runs the same steps as the Activity overload but without the host check; the guards stop a
	 * second pass in one attach from rebuilding the wrapper or injecting again.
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
	 * Builds the manager lazily under componentManagerLock and delegates to it for the component
	 * itself.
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

	/**
	 * Passes the base factory in, so the returned factory can build Hilt view models and hand
	 * other view models to it.
	 */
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

	@Override
	public final Context getContext() {
		if (super.getContext() == null && !disableContextWrapper) {
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	/**
	 * The cast to BelreniaPlayPageFragment fails for any other subclass, and the component must be
	 * a FragmentComponentImpl for the daoProvider reads.
	 */
	public final void inject() {
		if (!injected) {
			injected = true;
			BelreniaPlayPageFragmentComponent belreniaPlayPageFragmentComponent = (BelreniaPlayPageFragmentComponent) generatedComponent();
			BelreniaPlayPageFragment belreniaPlayPageFragment = (BelreniaPlayPageFragment) this;
			belreniaPlayPageFragment.subscriptionRepository =
					(SubscriptionRepository) ((FragmentComponentImpl) belreniaPlayPageFragmentComponent).daoProvider.subscriptionRepositoryProvider
							.get();
			belreniaPlayPageFragment.reviewPromptManager =
					(ReviewPromptManager) ((FragmentComponentImpl) belreniaPlayPageFragmentComponent).daoProvider.reviewPromptManagerProvider
							.get();
		}
	}
}
