/*
 * Factory that assembles a new TrackingDecision on each get. It combines a context already held in
 * an instance holder with the rules, store, policy listener, executor, clock and cache taken from
 * providers, plus a fresh BlurHelper and ContentRepository built directly.
 */
package app.audio.provider;

import android.content.Context;

import clock.Clock;

import content.ContentRepository;

import effects.BlurHelper;

import entries.CopyEntry;

import inject.Factory;

import provider.Supplier;

import runtime.InstanceHolder;
import runtime.Rules;

import storage.Cache;
import storage.Store;

import java.util.concurrent.Executor;

public final class SessionProviderFactory implements Factory {
    /**
     * Holds a ready value rather than a provider, so get reads its instance field without calling
     * anything.
     */
    public final InstanceHolder contextHolder;
    public final CopyEntry policyProvider;
    public final Supplier configProvider;
    public final Supplier storageProvider;
    public final Supplier executorProvider;
    public final Supplier clockProvider;
    public final Supplier cacheProvider;

    public SessionProviderFactory(InstanceHolder contextHolder, Supplier configProvider, Supplier storageProvider, CopyEntry policyProvider, Supplier executorProvider, Supplier clockProvider, Supplier cacheProvider) {
        this.contextHolder = contextHolder;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.policyProvider = policyProvider;
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextHolder.instance;
        Rules rules = (Rules) this.configProvider.get();
        Store data = (Store) this.storageProvider.get();
        CustomItemClickListener policy = (CustomItemClickListener) this.policyProvider.get();
        Executor executor = (Executor) this.executorProvider.get();
        Clock clock = (Clock) this.clockProvider.get();
        // Constructed anew on each call, so no two TrackingDecision objects share these helpers.
        BlurHelper blurHelper = new BlurHelper();
        ContentRepository contentRepository = new ContentRepository();
        // Queried after the two helpers are built, unlike the other providers, which matches its
        // last position in the constructor call.
        Cache cache = (Cache) this.cacheProvider.get();
        return new TrackingDecision(context, rules, data, policy, executor, clock, blurHelper, contentRepository, cache);
    }
}
