/*
 * Wraps AsyncTask so that each lifecycle step is forwarded to an optional TaskHandler together
 * with the task itself. With no handler set, the background step returns FAILED and the other
 * callbacks do nothing. Handler and params are set through chaining setters before execute(),
 * which runs the task with the stored params.
 */
package com.prirotor.lib3.task;

import android.os.AsyncTask;

/**
 * A simple wrapper around AsyncTask that hands its lifecycle callbacks
 * to a TaskHandler, passing this GenericTask along.
 **/
public class GenericTask
        extends AsyncTask<TaskParams, Object, TaskResult>
        implements Task {
    private static final String TAG = GenericTask.class.getSimpleName();

    protected TaskHandler mTaskHandler;
    private TaskParams mTaskParams; //加上Execute 就可以自己

    public GenericTask() {
        super();
    }

    public GenericTask setHandler(TaskHandler taskHandler) {
        mTaskHandler = taskHandler;
        return this;
    }

    public GenericTask setParams(TaskParams taskParams) {
        mTaskParams = taskParams;
        return this;
    }

    @Override
    protected TaskResult doInBackground(TaskParams... params) {
        // A task cancelled before its background step starts skips the handler and returns FAILED.
        if (!isCancelled() && mTaskHandler != null) {
            return mTaskHandler.onDoInBackground(this, params);
        } else {
            return TaskResult.FAILED;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mTaskHandler != null) {
            mTaskHandler.onCancelled(this);
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        if (mTaskHandler != null) {
            mTaskHandler.onPostExecute(this, result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mTaskHandler != null) {
            mTaskHandler.onPreExecute(this);
        }
    }

    @Override
    public void execute() {
        // The stored params go in as a one-element varargs array; if setParams was never called,
        // that element is null.
        execute(mTaskParams);
    }

}
