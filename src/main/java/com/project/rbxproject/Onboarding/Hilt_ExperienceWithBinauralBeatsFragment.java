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

import onboarding2.ExperienceComponent;

import app.home.model.OnboardingPrefs;

import app.playback2.A_2;

import app.analytics.AnalyticsTracker;

import app.copy.LazyServices;

import app.premium.DaoProvider;
import app.premium.FragmentComponentImpl;

public abstract class Hilt_ExperienceWithBinauralBeatsFragment extends A_2 implements b_2 {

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
        // Compared by identity, not equals. With no wrapper yet, the check always gets true.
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
        // Null only when super.t() is null and no base context was recorded. If hasBaseContext is
        // true, a wrapper already built is still returned after super.t() turns null.
        if (super.t() == null && !this.hasBaseContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {

            this.contextWrapper = new j(super.t(), this);

            this.hasBaseContext = J1.n(super.t());
        }
    }

    public final void injectFragment() {
        if (!this.injected) {
            // The flag goes up first, so a failing get() is not retried and the later fields stay
            // unassigned.
            this.injected = true;
            ExperienceComponent component = (ExperienceComponent) this.b();
            // Throws ClassCastException if this is not an ExperienceWithBinauralBeatsFragment.
            ExperienceWithBinauralBeatsFragment fragment = (ExperienceWithBinauralBeatsFragment) this;
            DaoProvider daoProvider = ((FragmentComponentImpl) component).daoProvider;
            fragment.analyticsTracker = (AnalyticsTracker) daoProvider.analyticsTrackerProvider.get();
            fragment.onboardingPrefs = (OnboardingPrefs) daoProvider.onboardingPrefsProvider.get();
            fragment.lazyServices = (LazyServices) daoProvider.lazyServicesProvider.get();
        }
    }
}
