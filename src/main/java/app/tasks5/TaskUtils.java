/*
 * Combines two Tasks into one ResultTask by registering a single shared holder on both through a
 * direct TaskExecutor. The returned task comes from a TaskCompletionSource, and that source and a
 * one-time flag are shared by both registrations.
 */
package app.tasks5;

import app.adapters.MultiPurposeHandler;
import adapters.ResultTask;
import app.adapters.TaskCompletionSource;
import executors.TaskExecutor;
import holders.VolumeReceiverHolder;
import tokens.CancelToken;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskUtils {
    /**
     * One shared TaskExecutor instance, built with mode 0, serves every call.
     */
    public static final TaskExecutor directExecutor = new TaskExecutor(0);

    public static ResultTask whenAllComplete(Task task1, Task task2) {
        MultiPurposeHandler multiPurposeHandler = new MultiPurposeHandler(0);
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource((CancelToken) multiPurposeHandler.target);
        // The flag starts false and is shared by both registrations through the same holder.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        VolumeReceiverHolder volumeReceiverHolder = new VolumeReceiverHolder(taskCompletionSource, atomicBoolean, multiPurposeHandler, 10);
        TaskExecutor executor = directExecutor;
        task1.i(executor, volumeReceiverHolder);
        task2.i(executor, volumeReceiverHolder);
        // The caller gets the source's task at once, before either input task has necessarily
        // finished.
        return taskCompletionSource.task;
    }
}
