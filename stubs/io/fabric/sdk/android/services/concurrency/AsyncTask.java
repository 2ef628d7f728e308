/** Stand-in for Fabric's AsyncTask copy, which no registry serves: the platform AsyncTask has the same API. */
package io.fabric.sdk.android.services.concurrency;

/**
 * Same contract as android.os.AsyncTask, which does all the work.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
