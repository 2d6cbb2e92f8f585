package com.project.rbxproject.Onboarding;

import T7.f_2;
import T7.j;

import V7.b_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.google.android.gms.internal.measurement.J1;
import com.google.android.gms.internal.measurement.f2_2;

import onboarding2.GetStartedComponent;

import app.home.model.OnboardingPrefs;

import app.playback2.A_2;

import app.analytics.AnalyticsTracker;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

/**
 * Base for GetStartedFragment. analyticsTracker and onboardingPrefs are injected once per
 * instance, guarded by injected.
 */
public abstract class Hilt_GetStartedFragment extends A_2 implements b_2 {


    public j contextWrapper;
    public boolean hasBaseContext;

    public volatile f_2 componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public final void H(Activity activity) {
        a0 = true;
        j context = this.contextWrapper;
        boolean sameActivity = true;
        // This is false only when an existing wrapper's f_2.c result is a different object than
        // activity, so the first attach never fails the check.
        if (context != null && f_2.c(context) != activity) {
            sameActivity = false;
        }
        f2_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final void I(Context context) {
        super.I(context);
        initContextWrapper();
        injectFragment();
    }

    @Override
    public final LayoutInflater Q(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.Q(savedInstanceState);
        return onGetLayoutInflater.cloneInContext(new j(onGetLayoutInflater, this));
    }

    @Override
    public final Object b() {
        if (this.componentManager == null) {
            // The lock and the second null test keep racing callers from creating two managers,
            // and volatile publishes the finished one.
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new f_2(this);
                }
            }
        }
        return this.componentManager.b();
    }

    @Override
    public final g0_2 e() {
        return a5.b_2.Y(this, super.e());
    }

    @Override
    public final Context t() {
        if (super.t() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            // Created once and never replaced, so a later, different base context is not picked up
            // here.
            this.contextWrapper = new j(super.t(), this);

            this.hasBaseContext = J1.n(super.t());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // Set before the provider calls, so injection runs at most once even if a get()
            // throws.
            this.injected = true;
            GetStartedComponent component = (GetStartedComponent) this.b();
            GetStartedFragment fragment = (GetStartedFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.onboardingPrefs = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
        }
    }
}
