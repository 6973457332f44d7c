package com.weldanor.libasynctask;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.weldanor.libsendnoitem.SendNoItem;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.enums.NavigationLevel;
import com.weldanor.utils.user_interface.fragments.FragmentDialogUtil;

import com.weldanor.libcoustomradiogroup.R;

/**
 * Handles the result of a task on the handler's thread.
 *
 * @param <T> Type of data returned by this method.
 */
public class TaskRunner$RunnableTaskForHandler<T> implements Runnable {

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
    public TaskRunner$RunnableTaskForHandler(BaseTask callable, T result) {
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
                    item.context.getString(R.string.dataWasSended), null, 17);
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
