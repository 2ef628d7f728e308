/** Stand-in for Play services' OnSuccessListener, which needs Google's services: same single method. */
package com.google.android.gms.tasks;

/**
 * Called with a task's result when it succeeds.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
