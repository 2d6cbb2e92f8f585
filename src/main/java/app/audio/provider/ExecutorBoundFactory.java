/*
 * Factory that creates a new ExecutorBoundJob on every get, resolving its executor, store, policy
 * listener and clock from four providers at that moment.
 */
package app.audio.provider;

import clock.Clock;

import entries.CopyEntry;

import inject.Factory;

import provider.Supplier;

import storage.Store;

import java.util.concurrent.Executor;

public final class ExecutorBoundFactory implements Factory {
    public final Supplier dataProvider;
    public final Supplier clockProvider;
    public final Supplier executorProvider;
    public final CopyEntry policyProvider;

    /**
     * Arguments arrive as executor, data, policy, clock, which differs from the field order.
     */
    public ExecutorBoundFactory(Supplier executor, Supplier data, CopyEntry policy, Supplier clock) {
        this.executorProvider = executor;
        this.dataProvider = data;
        this.policyProvider = policy;
        this.clockProvider = clock;
    }

    @Override
    public final Object get() {
        // Providers are queried in argument order, and a provider that returns the wrong type
        // throws ClassCastException here.
        return new ExecutorBoundJob((Executor) this.executorProvider.get(), (Store) this.dataProvider.get(), (CustomItemClickListener) this.policyProvider.get(), (Clock) this.clockProvider.get());
    }
}
