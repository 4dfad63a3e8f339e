/*
 * Receives each GenericTask lifecycle step along with the task; onDoInBackground supplies the
 * result that AsyncTask later passes to onPostExecute.
 */
package com.prirotor.lib3.task;

public interface TaskHandler {

    public void onPreExecute(GenericTask task);

    public void onPostExecute(GenericTask task, TaskResult result);

    public void onCancelled(GenericTask task);

    public TaskResult onDoInBackground(GenericTask task, TaskParams... params);

}
