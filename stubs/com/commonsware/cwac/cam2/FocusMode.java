/** Stand-in for cwac-cam2's FocusMode, which no registry serves. */
package com.commonsware.cwac.cam2;

/**
 * The focus setting asked for.
 */
public enum FocusMode {
    CONTINUOUS
}
