package com.weldanor.libasynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.weldanor.libsendnoitem.SendNoItem;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;

import com.weldanor.libcoustomradiogroup.R;

/**
 * Runs a BaseTask off the main thread and hands its result to a handler.
 */
public class TaskRunner {

    /**
     * Base runner class for asynchronous tasks.
     *
     * @param <T> Type of data returned by this method.
     */
    public static class RunnableTask<T> implements Runnable {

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
        public RunnableTask(Handler handler, BaseTask baseTask) {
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
                handler.post(new RunnableTaskForHandler<>(baseTask, result));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the result of a task on the handler's thread.
     *
     * @param <T> Type of data returned by this method.
     */
    public static class RunnableTaskForHandler<T> implements Runnable {

        /**
         * Task to execution.
         */
        public final BaseTask callable;

        /**
         * Data returned from the method.
         */
        public final T result;

        /**
         * Creates a new task runner.
         * @param callable Task to execution.
         * @param result Data returned by the task.
         */
        public RunnableTaskForHandler(BaseTask callable, T result) {
            this.callable = callable;
            this.result = result;
        }

        @Override
        public void run() {
            // These casts require the task to be a SendNoItem and the result a String. Other types
            // throw ClassCastException on the handler's thread.
            SendNoItem item = (SendNoItem) callable;
            String response = (String) result;
            // 5 is the unboxed SUCCESS_TOKEN value
            if (item.reslutToken == 5) {
                Context context = item.context;
                FragmentDialogUtil.showOneAnswerInfoDialogWithTitle(context, context.getString(R.string.sendem),
                        item.context.getString(R.string.dataWasSended), null, Gravity.CENTER);
                // item.context must be an Activity for ICD10 and a NavigateActivity otherwise, or the
                // cast fails.
                if (UpdateUtils.Application.fromContext(item.context) == UpdateUtils.Application.ICD10) {
                    ((Activity) item.context).finish();
                } else {
                    ((NavigateActivity) item.context).backToLevel(NavigationLevel.FIRST);
                }
            } else {
                // A null response only skips the log line. The error toast is still shown for every
                // non-success token.
                if (response != null) {
                    Log.d("SEND_NO_ITEM", response);
                }
                Context context = item.context;
                Toast.makeText(context, context.getString(R.string.unexpectedError), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
