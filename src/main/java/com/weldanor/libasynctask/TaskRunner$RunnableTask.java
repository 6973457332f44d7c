package com.weldanor.libasynctask;

import android.os.Handler;

/**
 * Base runner class for asynchronous tasks.
 *
 * @param <T> Type of data returned by this method.
 */
public class TaskRunner$RunnableTask<T> implements Runnable {

    /**
     * Handler that receives the result of the work.
     */
    public final Handler handler;

    /**
     * Call class.
     */
    public final BaseTask baseTask;

    /**
     * Creates a new task runner.
     * @param handler Handler that handles the result of the work
     * @param baseTask Task to execution.
     */
    public TaskRunner$RunnableTask(Handler handler, BaseTask baseTask) {
        // The handler's looper decides which thread later receives the result.
        this.handler = handler;
        this.baseTask = baseTask;
    }

    @Override
    public void run() {
        // Any exception from call() is only printed. Nothing is posted, so the handler never sees
        // the failure. A null result is still posted.
        try {
            // Do work on background thread
            T result = (T) baseTask.call();
            // Pass the result to the handler's thread
            handler.post(new TaskRunner$RunnableTaskForHandler<>(baseTask, result));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
