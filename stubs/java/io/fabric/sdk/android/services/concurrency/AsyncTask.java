// Stand-in for Fabric's AsyncTask (io.fabric.sdk.android:fabric), which no registry serves: the
// members NavigationDrawerFragment.LoadPublicMenu uses, run through android.os.AsyncTask
// (onPreExecute on the caller's thread, doInBackground on a worker, onPostExecute on the main thread).
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Unlike Fabric's, there is no cancel or publishProgress; onCancelled and onProgressUpdate are
     * never called.
     */
    private final android.os.AsyncTask<Params, Progress, Result> task =
            new android.os.AsyncTask<Params, Progress, Result>() {
                @Override
                protected void onPreExecute() {
                    AsyncTask.this.onPreExecute();
                }

                @SafeVarargs
                @Override
                protected final Result doInBackground(Params... params) {
                    return AsyncTask.this.doInBackground(params);
                }

                @Override
                protected void onPostExecute(Result result) {
                    AsyncTask.this.onPostExecute(result);
                }
            };

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        task.execute(params);
        return this;
    }
}
