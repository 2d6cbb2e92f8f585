/*
 * Executor with two entry points. enqueue links each runnable onto a shared Task chain, while
 * execute hands work straight to the backing ExecutorService with no ordering.
 */
package app.tasks5;

import callbacks.TaskCallback;
import app.ui.util.CommonUtils;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {
    public final ExecutorService executor;
    public final Object lock = new Object();
    /**
     * Starts from CommonUtils.completedTask(null), so the first enqueue has a Task to build on.
     */
    public Task tail = CommonUtils.completedTask(null);

    public SerialExecutor(ExecutorService executorService) {
        this.executor = executorService;
    }

    // Chains the runnable after the current tail and returns the new tail
    public final Task enqueue(Runnable runnable) {
        // The lock makes reading and replacing tail one step, so two concurrent calls cannot both
        // build on the same old tail.
        synchronized (this.lock) {
            return this.tail = this.tail.i(this.executor, new TaskCallback(25, runnable));
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
