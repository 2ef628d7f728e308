package co.eldador.app.utilities;

import android.os.AsyncTask;

/**
 * An AsyncTask whose background work may throw. doInBackground runs on the AsyncTask thread pool;
 * onPostExecute then runs on the main thread with either the exception it threw (and a null
 * result) or a null exception and its result. Like an AsyncTask, each instance runs once.
 */
public abstract class SafeAsyncTask {

    private final InnerTask mTask = new InnerTask();

    protected abstract Object doInBackground() throws Exception;

    protected abstract void onPostExecute(Exception e, Object result);

    /**
     * Must be called on the main thread. The thread pool is used, so a slow task does not hold up
     * the other AsyncTasks of the app.
     */
    public void execute() {
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class InnerTask extends AsyncTask<Void, Void, Object> {

        private Exception mException;

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return SafeAsyncTask.this.doInBackground();
            } catch (Exception e) {
                mException = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            SafeAsyncTask.this.onPostExecute(mException, result);
        }
    }
}
