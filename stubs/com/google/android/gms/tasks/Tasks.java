/** Stand-in for Play services' Tasks, which needs Google's services: makes completed tasks. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes tasks that have already succeeded. As with Play services, listeners are called on the
 * main thread, posted even when added there.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new SucceededTask<>(result);
    }

    /**
     * A task that has its result: success listeners get it, failure listeners are never called.
     */
    private static final class SucceededTask<TResult> extends Task<TResult> {
        private final TResult mResult;

        SucceededTask(TResult result) {
            mResult = result;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(mResult));
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }
}
