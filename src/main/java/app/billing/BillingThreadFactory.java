/*
 * Creates threads through the platform default factory in one of two ways, fixed by the
 * constructor used. Kind 0 wraps each task in a PriorityRunnable and gives every thread the same
 * name. Kind 1 leaves the task as is and numbers the threads PlayBillingLibrary-1, -2 and so on,
 * from a counter owned by the factory.
 */
package app.billing;

import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.json.PriorityRunnable;
import y2.b_2;

public final class BillingThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;
    // Thread name for kind 0, thread counter for kind 1
    public final Serializable threadName;
    /**
     * Only the constructors set this. newThread casts threadName by this value, so a kind and its
     * threadName type must always be set together.
     */
    public final int kind;

    public BillingThreadFactory(final String threadName) {
        kind = 0;
        this.delegate = Executors.defaultThreadFactory();
        this.threadName = threadName;
    }

    /**
     * The provider is only null-checked and then dropped, so a null argument throws
     * NullPointerException.
     */
    public BillingThreadFactory(b_2 provider) {
        kind = 1;
        Objects.requireNonNull(provider);
        this.delegate = Executors.defaultThreadFactory();
        this.threadName = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        switch (kind) {
            case 0 -> {
                PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 1);
                final Thread thread = this.delegate.newThread(priorityRunnable);
                thread.setName((String) this.threadName);
                return thread;
            }
            default -> {
                AtomicInteger counter = (AtomicInteger) this.threadName;
                final Thread thread = this.delegate.newThread(runnable);
                // getAndIncrement returns the old value, so the first thread is named
                // PlayBillingLibrary-1. Because the counter is atomic, threads made at the same
                // time still get distinct numbers.
                thread.setName("PlayBillingLibrary-" + counter.getAndIncrement());
                return thread;
            }
        }
    }
}
