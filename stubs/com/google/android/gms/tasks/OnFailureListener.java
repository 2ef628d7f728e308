/** Stand-in for Play services' OnFailureListener, which needs Google's services: same single method. */
package com.google.android.gms.tasks;

/**
 * Called with a task's exception when it fails.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
