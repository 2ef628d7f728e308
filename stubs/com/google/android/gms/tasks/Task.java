/** Stand-in for Play services' Task, which needs Google's services. */
package com.google.android.gms.tasks;

/**
 * The result of an operation. Tasks.forResult makes a completed one.
 */
public abstract class Task<TResult> {

    /**
     * The listener runs on the main thread if and when the task succeeds.
     */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /**
     * The listener runs on the main thread if and when the task fails.
     */
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
